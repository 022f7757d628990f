/*
 * Watches SMS changes and pulls a four-digit code from the newest inbox message when its sender
 * address starts with 1069, delivering it to the given Handler as message 512 with the code string
 * in obj. Passing the handler to super also makes onChange run on that handler's thread.
 */
package com.drareza.common.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsObserver extends ContentObserver {
    private final Handler mhHandler;
    private final Context mCtx;

    public SmsObserver(Context context, Handler handler) {
        super(handler);
        mCtx = context;
        mhHandler = handler;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        if (uri.toString().equals("content://sms/raw")) {
            return;
        }
        Uri inboxUri = Uri.parse("content://sms/inbox");
        Cursor c = mCtx.getContentResolver().query(inboxUri, null, null, null, "date desc");
        if (c != null) {
            if (c.moveToFirst()) {
                String address = c.getString(c.getColumnIndex("address"));
                String body = c.getString(c.getColumnIndex("body"));
                if (address.startsWith("1069")) {
                    // find() takes the first four digits in the body, even inside a longer run:
                    // "code 482913" yields 4829.
                    Pattern pattern = Pattern.compile("(\\d{4})");
                    Matcher matcher = pattern.matcher(body);
                    if (matcher.find()) {
                        String codeText = matcher.group(0);
                        Message msg = new Message();
                        msg.what = 512;
                        msg.obj = codeText;
                        mhHandler.sendMessage(msg);
                    }
                }
            }
            c.close();
        }
    }
}
