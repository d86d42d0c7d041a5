package com.cx.ongo.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The app's receiving side for a pushed message (extras TYPE, Heading, Message): tells the open
 * home screen through CommonUtilities.displayMessage and shows the message in OngoDemoActivity.
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent message) {
        CommonUtilities.displayMessage(context, message.getStringExtra("Message"));
        Intent intent = new Intent(context, OngoDemoActivity.class);
        intent.putExtras(message);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
