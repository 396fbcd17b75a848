/*
 * Installs a fake "Player" package, records it as the session last seen and opens EQ, which starts
 * ManualConnect; openConnect builds that activity from EQ's own intent and captures its dialog and
 * the dialog's ListView in fields. Each case then checks the connect button label, EQ's audio
 * session and that ManualConnect is finishing.
 */
package com.lanrodex.eqfy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Manual connect dialog (CONNECT, list tap, CANCEL) against the open EQ, and the about screen Lic. */
@RunWith(RobolectricTestRunner.class)
public class ConnectAboutTest {

    /**
     * Refreshed by every openConnect call, so these point at the latest dialog shown.
     */
    private EQ eq;
    private AlertDialog dialog;
    private ListView list;

    /** Opens ManualConnect as started by eq (first opening EQ with a media app seen but not taken). */
    private ManualConnect openConnect(Intent started) {
        assertEquals(ManualConnect.class.getName(), started.getComponent().getClassName());
        ManualConnect mc = Robolectric.buildActivity(ManualConnect.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        // The newest AlertDialog is the one ManualConnect showed during setup; its custom view is
        // the app list.
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        list = (ListView) shadowOf(dialog).getView();
        // The row shows the label resolved through PackageManager, not the package name, so the
        // installed package was found.
        assertEquals("Player", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        return mc;
    }

    private ManualConnect openEqAndConnect() {
        Context ctx = RuntimeEnvironment.getApplication();
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.player";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        // nonLocalizedLabel is what getApplicationLabel returns for this package.
        pi.applicationInfo.nonLocalizedLabel = "Player";
        shadowOf(ctx.getPackageManager()).installPackage(pi);
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putInt("seID", 77).putString("seTitle", pi.packageName).commit();
        eq = Robolectric.buildActivity(EQ.class).setup().get();
        ShadowLooper.idleMainLooper();
        return openConnect(shadowOf(eq).getNextStartedActivity());
    }

    private void assertConnected(String label, int session, ManualConnect mc) {
        // Drains work posted by the click first, so the finish and the reconnect have happened.
        ShadowLooper.idleMainLooper();
        assertEquals(label, EQ.connectButton.getText().toString());
        assertEquals(session, EQ.getAudioSession(eq));
        assertTrue(mc.isFinishing());
    }

    @Test
    public void connectButtonAndListTapConnectEqToDetectedApp() {
        ManualConnect mc = openEqAndConnect();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertConnected("Player", 77, mc);

        EQ.connectButton.performClick(); // back to GLOBAL
        ShadowLooper.idleMainLooper();
        assertEquals(0, EQ.getAudioSession(eq));
        EQ.connectButton.performClick(); // detects the app again
        ShadowLooper.idleMainLooper();
        mc = openConnect(shadowOf(eq).getNextStartedActivity());
        // A row tap runs the same connect path as the dialog's positive button.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertConnected("Player", 77, mc);
    }

    @Test
    public void cancelLeavesEqGlobal() {
        ManualConnect mc = openEqAndConnect();
        // Cancelling leaves the session at 0, and dismissing the dialog still finishes
        // ManualConnect.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertConnected("GLOBAL", 0, mc);
    }

    @Test
    public void aboutShowsLicenseAndMailsContact() {
        Lic lic = Robolectric.buildActivity(Lic.class).setup().get();
        lic.findViewById(R.id.player_license).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(lic.getString(R.string.license_text),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        lic.findViewById(R.id.player_contact).performClick();
        // Started activities are queued rather than launched, so the mail intent is read back from
        // the shadow.
        Intent mail = shadowOf(lic).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Eqfy", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
