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
    private String packageName; // tapped app, null = last recorded app ("seTitle")

    public ConnectClickListener(ManualConnect owner) {this(owner, null);}

    ConnectClickListener(ManualConnect owner, String packageName) {
        this.owner = owner;
        this.packageName = packageName;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(owner);
            int sessionId = prefs.getInt("seID", 0); // recorded by SessionService
            String pkg = packageName != null ? packageName : prefs.getString("seTitle", null);

            Intent intent = new Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
            intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, sessionId);
            intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, pkg);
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
