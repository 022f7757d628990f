/*
 * Sets one drawable per lower-cased extension. Anything unmatched, including a null extension
 * turned into "", gets the generic file icon.
 */
package com.drareza.common.utils;

import android.widget.ImageView;

import com.drareza.R;

/**
 * Shows the icon of a document's type, from its extension without the dot.
 */
public class FileTypeUtils {

    public static void setImageRes(ImageView imageView, String ext) {
        // Lower-casing first lets "PDF" and "pdf" share a case. A switch on a null String would
        // throw, hence the empty fallback.
        String type = ext == null ? "" : ext.toLowerCase();
        switch (type) {
            case "doc":
            case "docx":
                imageView.setImageResource(R.drawable.icon_word);
                break;
            case "pdf":
                imageView.setImageResource(R.drawable.icon_pdf);
                break;
            case "xls":
            case "xlsx":
            case "cvs":
                imageView.setImageResource(R.drawable.icon_xls);
                break;
            case "ppt":
            case "pptx":
                imageView.setImageResource(R.drawable.icon_ppt);
                break;
            default:
                imageView.setImageResource(R.drawable.icon_file_other);
                break;
        }
    }
}
