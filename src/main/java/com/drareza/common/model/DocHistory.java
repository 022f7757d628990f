package com.drareza.common.model;

/**
 * A document the user opened, with the date it was first opened.
 */
public class DocHistory {
    private Document document;
    private String time;

    public DocHistory(Document document, String time) {
        this.document = document;
        this.time = time;
    }

    public Document getDocument() {
        return document;
    }

    public String getTime() {
        return time;
    }

    /**
     * The same document (by file key) is one history entry, whatever the date.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DocHistory) || document == null) {
            return false;
        }
        Document other = ((DocHistory) o).document;
        return other != null && document.getFile_key() != null && document.getFile_key().equals(other.getFile_key());
    }

    @Override
    public int hashCode() {
        return document == null || document.getFile_key() == null ? 0 : document.getFile_key().hashCode();
    }
}
