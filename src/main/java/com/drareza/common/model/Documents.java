/*
 * Wraps a list of Document plus a message string; the list reference is stored and returned as
 * given, with no copy.
 */
package com.drareza.common.model;

import java.util.List;

public class Documents {

    private List<Document> documentItemList;

    private String msg;

    public String getMsg() {
        return this.msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<Document> getDocumentItemList() {
        return this.documentItemList;
    }

    public void setDocumentItemList(List<Document> documentItemList) {
        this.documentItemList = documentItemList;
    };

    /**
     * Appends each document's own toString with no separator, then adds msg. Two items give
     * "Documents [Document=Document [...]Document [...]],msg = ok".
     */
    public String toString() {

        StringBuffer sb = new StringBuffer();
        for (Document document : documentItemList) {
            sb.append(document.toString());
        }
        String ret = "Documents [Document=" + sb.toString() + "]" + "," + "msg = " + msg;

        return ret;
    }

}
