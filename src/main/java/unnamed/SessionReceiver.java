/*
 * Routes audio effect session broadcasts and two custom actions to static helpers on StartService.
 * Every open or close broadcast is first reported through onSessionAction with a resolved label.
 * Unless global mode is on, an open with a real id stores the session and then calls notifyConnect
 * in manual mode or reapplies effects in auto mode, and a close for the connected session
 * reapplies effects for the global output. "connect_eq" reapplies effects and cancels notification
 * 11, and "check_eq" runs checkSession.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.audiofx.AudioEffect;

import com.lanrodex.eqfy.StartService;

/**
 Handles session and notification broadcasts for StartService
 */

public class SessionReceiver extends BroadcastReceiver {

    private StartService owner;

    public SessionReceiver(StartService owner) {this.owner = owner;}

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            if (AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION.equals(action)
                    || AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION.equals(action)) {
                int id = intent.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, 0);
                String pkg = intent.getStringExtra(AudioEffect.EXTRA_PACKAGE_NAME);
                // A null package gets the fixed label, so the helper calls below always receive a
                // label.
                String label = pkg != null ? StartService.appLabelOf(owner, pkg) : "Unknown Media";
                // Runs before the global check, so session activity is reported in global mode
                // too.
                StartService.onSessionAction(owner, label, action);
                if (StartService.isGlobal(owner)) return; // effects stay on the global output

                if (AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION.equals(action)) {
                    if (id == 0) return; // not an app session
                    StartService.setSessionId(owner, id);
                    StartService.setSessionTitle(owner, pkg);
                    StartService.setOutputName(owner, label);
                    // Manual mode wins when both modes report true; with neither mode on, the
                    // session is only stored.
                    if (StartService.isManualConnect(owner)) {
                        StartService.notifyConnect(owner, pkg, label);
                    } else if (StartService.isAutoConnect(owner)) {
                        StartService.reapplyEffects(owner, false);
                        StartService.refreshNotification(owner);
                    }
                } else {
                    // the connected session closed: back to the global output
                    int connected = StartService.getAudioSession(owner);
                    // The non-zero check stops a close with id 0 from matching when nothing is
                    // connected: connected 0 with id 0 does nothing, while connected 57 with id 57
                    // reapplies.
                    if (connected != 0 && connected == id) {
                        StartService.reapplyEffects(owner, true);
                        StartService.refreshNotification(owner);
                    }
                }
            } else if ("connect_eq".equals(action)) {
                StartService.reapplyEffects(owner, false);
                StartService.refreshNotification(owner);
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(11);
            } else if ("check_eq".equals(action)) {
                StartService.checkSession(owner, true);
            }
        } catch (Exception e) {e.printStackTrace();}
    }
}
