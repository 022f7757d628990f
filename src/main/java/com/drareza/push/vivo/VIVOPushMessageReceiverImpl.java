/*
 * Vivo push broadcast receiver whose reg-id and notification-click callbacks both have no body.
 * VivoPushHandler obtains the token through its turnOnPush listener instead.
 */
package com.drareza.push.vivo;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VIVOPushMessageReceiverImpl extends OpenClientPushMessageReceiver {

    @Override
    public void onReceiveRegId(Context context, String regId) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
    }
}
