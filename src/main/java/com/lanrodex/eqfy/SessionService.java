/*
 * Keeps a foreground service running that listens for the audio effect session broadcasts media
 * apps send, and stores the most recently opened session id and package in the default shared
 * preferences under "seID" and "seTitle". An open broadcast with a real id and package records
 * both, looks up the app's label and reposts the foreground notification with that label as
 * subtext. A close broadcast clears "seID" only when its id matches the recorded one. onCreate
 * must post the notification and load the preferences before it registers the receiver, and
 * onDestroy undoes the registration and the foreground state.
 */
package com.lanrodex.eqfy;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Icon;
import android.media.audiofx.AudioEffect;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

/**
 Records the last media app that opened an audio effect session ("seID", "seTitle")
 */

public class SessionService extends Service {

    /**
     * Static so other code can ask whether an instance exists; true from onCreate until onDestroy.
     */
    public static boolean running = false;
    private SharedPreferences prefs = null;
    /**
     * Set only after startForeground succeeds, so onDestroy calls stopForeground only when there
     * is a notification to remove; it stays false below API 26.
     */
    private boolean foregroundStarted = false;
    /**
     * Label of the last app that opened a session, shown as the notification subtext; null until
     * the first open broadcast.
     */
    private String detectedLabel = null;

    // Session broadcasts come from other apps
    private final BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // A missing session extra reads as 0, which the open branch treats as no app
                // session.
                int id = intent.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, 0);
                String pkg = intent.getStringExtra(AudioEffect.EXTRA_PACKAGE_NAME);
                if (AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION.equals(action)) {
                    if (id == 0 || pkg == null) return; // not an app session
                    // apply writes to disk asynchronously, but readers of the same preferences see
                    // the new values at once.
                    prefs.edit().putInt("seID", id).putString("seTitle", pkg).apply();
                    detectedLabel = getAppLabel(pkg);
                    // Reposting replaces the notification, so the subtext shows the newly detected
                    // app.
                    showForegroundNotification();
                } else if (AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION.equals(action)) {
                    // forget the session only if it is the recorded one
                    if (id != 0 && id == prefs.getInt("seID", 0)) prefs.edit().putInt("seID", 0).apply();
                }
            } catch (Exception e) {e.printStackTrace();}
        }
    };

    @Override
    public IBinder onBind(Intent arg0) {return null;}

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        showForegroundNotification();
        // prefs must be set before the receiver is registered below, because onReceive
        // dereferences it without a null check.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        IntentFilter f = new IntentFilter();
        f.addAction(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
        f.addAction(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION);
        try {
            // From API 33 a runtime receiver takes an export flag, and RECEIVER_EXPORTED lets
            // broadcasts from other apps reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(sessionReceiver, f, Context.RECEIVER_EXPORTED);
            else registerReceiver(sessionReceiver, f);
        } catch (Exception e) {e.printStackTrace();}
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showForegroundNotification();
        // START_STICKY asks the system to recreate the service after killing it, which runs
        // onCreate and this method again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        // Guarded because registration in onCreate can have failed, and unregistering a receiver
        // that is not registered throws.
        try { unregisterReceiver(sessionReceiver); } catch (Exception e) {e.printStackTrace();}
        // STOP_FOREGROUND_REMOVE also removes the notification that startForeground posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && foregroundStarted) stopForeground(STOP_FOREGROUND_REMOVE);
        foregroundStarted = false;
        super.onDestroy();
    }

    private int pendingIntentFlags() {
        // FLAG_IMMUTABLE exists from API 23, so older versions get FLAG_UPDATE_CURRENT alone.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                ? PendingIntent.FLAG_UPDATE_CURRENT
                : PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    }

    private void showForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // Tapping the notification opens EQ; request code 6 with FLAG_UPDATE_CURRENT keeps
                // one pending intent across reposts.
                PendingIntent openPending = PendingIntent.getActivity(this, 6, new Intent(this, EQ.class), pendingIntentFlags());
                ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE))
                        .createNotificationChannel(new NotificationChannel("CH3", "Session Detection", NotificationManager.IMPORTANCE_LOW));
                // The channel is created on every call before this builder uses it; creating an
                // existing channel id again does not add a second channel.
                Notification.Builder builder = new Notification.Builder(getApplicationContext(), "CH3")
                        .setContentIntent(openPending)
                        .setSmallIcon(R.drawable.icn_small)
                        .setLargeIcon(Icon.createWithResource(this, R.drawable.ic_launcher))
                        .setContentTitle("Eqfy")
                        .setContentText("Session Detection")
                        .setSubText(detectedLabel != null ? detectedLabel : "No media app detected");
                // Reusing id 12 makes each call update the same foreground notification instead of
                // adding another.
                startForeground(12, builder.build());
                foregroundStarted = true;
            } catch (Exception e) {e.printStackTrace();}
        }
    }

    private String getAppLabel(String packageName) {
        // Returned when the package is not installed or not visible to this app.
        String label = "Unknown Media";
        try {
            PackageManager packageManager = getApplicationContext().getPackageManager();
            label = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // keep the default label
        }
        return label;
    }
}
