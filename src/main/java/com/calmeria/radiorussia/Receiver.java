package com.calmeria.radiorussia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by MainActivity for com.calmeria.radiorussia.ACTION_CLOSE_SERVICE, the broadcast of
 * the notification's button.
 */
public class Receiver extends BroadcastReceiver {

    private MainActivity activity;

    public Receiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.updateNotificationService();
    }
}
