/*
 * Builds an ongoing notification showing EQ's output label and checked preset, with four buttons
 * that each broadcast their own code to EQ.check. Every start command rebuilds it from EQ's static
 * views. From Android O it is posted through startForeground and noted in foregroundStarted for
 * onDestroy; earlier versions post it with notify. Both paths use id 111, which onDestroy cancels.
 */
package com.lanrodex.eqfy;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.IBinder;

/**
 The app's notification while EQ is open; EQ starts it again to refresh it
 */

public class NotifService extends Service {

    /**
     * Set only once startForeground has run, so onDestroy calls stopForeground only for a service
     * that entered the foreground.
     */
    private boolean foregroundStarted = false;

    @Override
    public IBinder onBind(Intent arg0) {return null;}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showNotification();
        return START_NOT_STICKY; // EQ starts it again when needed
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && foregroundStarted) stopForeground(STOP_FOREGROUND_REMOVE);
        // The cancel below also removes the notification posted with notify before O, where
        // stopForeground is skipped.
        foregroundStarted = false;
        ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancel(111);
        super.onDestroy();
    }

    /**
     * FLAG_UPDATE_CURRENT refreshes the extras of a matching PendingIntent; FLAG_IMMUTABLE exists
     * from M, and recent Android versions require a mutability flag.
     */
    private int pendingIntentFlags() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                ? PendingIntent.FLAG_UPDATE_CURRENT
                : PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    }

    // Notification button: broadcast to EQ.check with the action's code
    @SuppressWarnings("deprecation")
    private void addAction(Notification.Builder builder, String title, int code) {
        Intent intent = new Intent(this, EQ.check.class);
        intent.putExtra("notif_action_extra", code);
        // The code doubles as request code, since intents differing only in extras would match and
        // every button would carry the last code added.
        PendingIntent pending = PendingIntent.getBroadcast(this, code, intent, pendingIntentFlags());
        // The Icon-based Action.Builder exists from M and accepts a null icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) builder.addAction(new Notification.Action.Builder(null, title, pending).build());
        else builder.addAction(0, title, pending);
    }

    @SuppressWarnings("deprecation")
    private void showNotification() {
        // Kept when EQ's views are missing, the preset list is disabled, or reading the views
        // throws.
        String output = "Output", preset = "----";
        try {
            if (EQ.connectButton != null) output = "" + EQ.connectButton.getText();
            if (EQ.presetList != null && EQ.presetList.isEnabled()) {
                // With nothing checked the position is -1 and getItemAtPosition gives null, so
                // "----" stays.
                Object item = EQ.presetList.getItemAtPosition(EQ.presetList.getCheckedItemPosition());
                if (item != null) preset = "" + item;
            }
        } catch (Exception e) {e.printStackTrace();}

        try {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel("CH1", "Eqfy Notification", NotificationManager.IMPORTANCE_LOW));
                builder = new Notification.Builder(this, "CH1")
                        .setLargeIcon(Icon.createWithResource(this, R.drawable.ic_launcher));
            } else {
                builder = new Notification.Builder(this)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
            }
            builder.setContentIntent(PendingIntent.getActivity(this, 1, new Intent(this, EQ.class), pendingIntentFlags()))
                    .setSmallIcon(R.drawable.icn_small)
                    .setContentTitle("Eqfy")
                    .setContentText(output + " , " + preset)
                    .setOngoing(true);
            // Adding order sets the Notification.actions indexes: CLOSE 0, BYPASS 1, RE-CHECK 2,
            // CONNECT 3.
            addAction(builder, "CLOSE", 3);
            addAction(builder, "BYPASS", 4);
            addAction(builder, "RE-CHECK", 5);
            addAction(builder, "CONNECT", 14);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForeground(111, builder.build());
                foregroundStarted = true;
            } else {
                manager.notify(111, builder.build());
            }
        } catch (Exception e) {e.printStackTrace();}
    }
}
