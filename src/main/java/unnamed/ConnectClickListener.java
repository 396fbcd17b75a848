/*
 * Replays the stored session as an open-session broadcast: it reads the "seID" and "seTitle"
 * values that SessionService records, sends them to the app's own package, then dismisses the
 * dialog and finishes the owning activity. The broadcast and the dismissal each have their own
 * try, so a failure in either still lets finish run.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.audiofx.AudioEffect;
import android.preference.PreferenceManager;

import com.lanrodex.eqfy.ManualConnect;

/**
 CONNECT button: hands EQ the detected app's audio session, like a media app does
 */

public class ConnectClickListener implements DialogInterface.OnClickListener {

    private ManualConnect owner;

    public ConnectClickListener(ManualConnect owner) {this.owner = owner;}

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(owner);
            // Reads 0 when no session is recorded or the recorded one has closed; SessionService's
            // receiver ignores an open broadcast with id 0.
            int sessionId = prefs.getInt("seID", 0); // recorded by SessionService
            Intent intent = new Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
            intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, sessionId);
            intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, prefs.getString("seTitle", null));
            // setPackage limits delivery to components of the owner's own package.
            intent.setPackage(owner.getPackageName());
            owner.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (dialogInterface != null) dialogInterface.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        owner.finish();
    }
}
