package com.cx.ongo.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Opens the user's messaging app with a text addressed to a number (HomeActivity's drawer
 * "Message" choice and InfoFragment's SMS button). Nothing is sent without the user.
 */
public class SendSms {

    private Context mContext;

    public SendSms(Context context) {
        this.mContext = context;
    }

    /**
     * Starts an ACTION_SENDTO "smsto:" intent for the number with the body prefilled. When no app
     * handles SMS, a toast says so.
     */
    public void composeSMS(String body, String number) {
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(number)));
        smsIntent.putExtra("sms_body", body);
        if (!(mContext instanceof android.app.Activity)) {
            smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            mContext.startActivity(smsIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, "No messaging app found", Toast.LENGTH_SHORT).show();
        }
    }
}
