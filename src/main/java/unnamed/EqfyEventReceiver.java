/*
 * Routes broadcasts to the equalizer activity. Audio effect session open and close events retarget
 * the effects to the announcing app's session. A custom action closes the activity. Wired headset
 * plug events apply a saved preset or close the activity, as the preferences say. Bluetooth
 * connect and disconnect events are passed to runHandleBluetooth when their preferences allow. All
 * state lives on the EQ instance given to the constructor and in its shared preferences, reached
 * through EQ's static accessors.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;

import com.lanrodex.eqfy.EQ;

/**
 Receives signals and broadcasts
 */

public class EqfyEventReceiver extends BroadcastReceiver {

    private EQ equalizer;

    public EqfyEventReceiver(EQ equalizer) {
        this.equalizer = equalizer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try { //prevents crashes on receive
            String intent_action = intent.getAction();
            if (AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION.equals(intent_action)
                    ||
                    AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION.equals(intent_action)) {

                // Take a snapshot of the shown connection label and the previous package and
                // session before they are overwritten, so a locked connection can be restored
                // below.
                String currently_connected = (String) EQ.connectButton.getText();
                String last_connected = EQ.getConnectedPackage(equalizer);
                int last_session_id = EQ.getTargetSession(equalizer);

                // A missing session extra becomes 0. Both values are stored even in global mode,
                // where nothing else follows.
                EQ.setTargetSession(equalizer, intent.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, 0)); //get session id
                EQ.setConnectedPackage(equalizer, intent.getStringExtra(AudioEffect.EXTRA_PACKAGE_NAME)); //get package name

                if (!EQ.isGlobalMode(equalizer)) {
                    String app_label = EQ.runGetAppLabel(equalizer, EQ.getConnectedPackage(equalizer));
                    if (EQ.isLockConnect(equalizer)) {
                        // With lock on, a different app announcing a session while a reset is
                        // pending is refused: the previous package and session are put back and
                        // handling stops. Example: locked to app A, app B opens a session, and the
                        // target reverts to A's.
                        if (last_connected!=null && !last_connected.equals(EQ.getConnectedPackage(equalizer)) && !("GLOBAL").equals(currently_connected)) {
                            if (EQ.isResetPending(equalizer)) {

                                EQ.setConnectedPackage(equalizer, last_connected);
                                EQ.setTargetSession(equalizer, last_session_id);
                                return;
                            }
                        }

                        // Any announcement not refused above arms the lock, so a later, different
                        // app is refused.
                        EQ.setResetPending(equalizer, true);
                    }

                    // Effects are rebuilt only when the target session differs from the current
                    // audio session.
                    if (EQ.getTargetSession(equalizer) != EQ.getAudioSession(equalizer)) {
                        EQ.runReinitEffects(equalizer, EQ.getTargetSession(equalizer), EQ.getConnectedPackage(equalizer), app_label);
                    }

                    // The comparison is against the button text captured before the update.
                    if (!app_label.equals(currently_connected)) { //show toast and update notification if app changed

                        EQ.runShowToast(equalizer, "Eqfy connected to: " + app_label, null);
                        EQ.runUpdateNotification(equalizer); //update notification
                    }
                }



            } else if ("fis3ef".equals(intent_action)) { //close equalizer when instructed via broadcast

                equalizer.finish();

            } else if (AudioManager.ACTION_HEADSET_PLUG.equals(intent_action)) {

                // Defaults to -1 when the extra is missing, which matches no case, so nothing
                // happens.
                int state = intent.getIntExtra("state", -1);

                switch (state) {

                    case 0://when wired headset is deselected
                        // Auto-close takes precedence over applying the deselect preset.
                        if (EQ.getPrefs(equalizer).getBoolean("isWiredAutoClose", false)) equalizer.finish();

                        else if (EQ.getPrefs(equalizer).getBoolean("isWiredDeselect", false)) {
                            int pos = EQ.getPrefs(equalizer).getInt("isWiredDeselectPos", 0);
                            // Simulates a tap on the saved preset row, with no view and id -1,
                            // then scrolls to it.
                            EQ.presetList.performItemClick(null, pos, -1);
                            EQ.presetList.setSelection(pos);
                        }

                        break;

                    case 1: //when wired headset is selected
                        if (EQ.getPrefs(equalizer).getBoolean("isWiredSelect", false)) {
                            int pos = EQ.getPrefs(equalizer).getInt("isWiredSelectPos", 0);
                            EQ.presetList.performItemClick(null, pos, -1);
                            EQ.presetList.setSelection(pos);
                        }

                        break;
                }

            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent_action)) { //when Bluetooth headset is connected
                // A connection is handled only when isBtSelect is on. The true argument tells
                // runHandleBluetooth that the device connected.
                if (EQ.getPrefs(equalizer).getBoolean("isBtSelect", false))
                    try {
                        EQ.runHandleBluetooth(equalizer, intent, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }

            else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent_action)) { //when Bluetooth headset is disconnected
                // A disconnection is handled when either auto-close or deselect is on.
                if (EQ.getPrefs(equalizer).getBoolean("isBtAutoClose", false) || EQ.getPrefs(equalizer).getBoolean("isBtDeselect", false))
                    try {
                        EQ.runHandleBluetooth(equalizer, intent, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        } catch (Exception e) {
            // Any failure is logged instead of propagating out of onReceive.
            e.printStackTrace();
        }
    }
}
