/*
 * Reads the default shared preferences after boot and starts what they ask for: SessionService
 * when isSessionNotif is on (its default), and, when isBootAutoStart is on, either StartService as
 * a foreground service or the app's launch activity on Android 9 and lower.
 */
package com.lanrodex.eqfy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

public class EQBootCompletedReceiver
        extends BroadcastReceiver {

    private SharedPreferences prefs = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        if (prefs.getBoolean("isSessionNotif",true)) {
            // From Android 8 a background receiver must use startForegroundService to start a
            // service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, SessionService.class));
            } else {
                context.startService(new Intent(context, SessionService.class));
            }
        }

        if (prefs.getBoolean("isBootAutoStart",false)) {
            // On Android 10 and later StartService is started instead of the activity, and the
            // static running flag skips it if an instance already exists.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                if (!StartService.running) context.startForegroundService(new Intent(context, StartService.class));
            } else {
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                context.startActivity(launchIntent);
            }
        }

    }
}
