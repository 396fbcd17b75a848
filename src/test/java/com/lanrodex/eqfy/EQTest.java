/*
 * Drives the EQ screen under Robolectric through its public fields and static views: band sliders,
 * presets with rename, file save and load, reset and undo, the master switch, bypass, the effects
 * panel, session connect and lock, headset and Bluetooth presets, the visualizer, the close
 * broadcast and the overflow menu. Helpers click, pick popup-menu items, send touches and drain
 * the main looper so posted work finishes before asserting. Effects are read from EQ's private
 * fields by reflection.
 */
package com.lanrodex.eqfy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EQTest {

    /**
     * Robolectric gives each test its own application, so these preferences start empty in every
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private EQ open() {
        EQ eq = Robolectric.buildActivity(EQ.class).setup().get();
        ShadowLooper.idleMainLooper();
        return eq;
    }

    // The effect EQ holds (Robolectric's effect list is not kept on SDK 35)
    private <T extends AudioEffect> T effect(EQ eq, String field) {return ReflectionHelpers.getField(eq, field);}

    private void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    // Opens the popup menu behind a button and picks an item
    private void menu(View button, int item) {
        click(button);
        // The newest popup is the one the click opened; calling its listener picks the item
        // without drawing the menu.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        ShadowLooper.idleMainLooper();
    }

    private void touch(View v, int action, float y) {
        // Arguments are down time, event time, action, x, y and meta state; x 1 keeps the touch
        // inside the slider.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 1f, y, 0));
    }

    @Test
    public void opensWithBandTitlesLevelsAndPresets() {
        // Keys read "levels" plus preset plus band, so levels23 is band 3 of preset 2, the
        // selected one; 300 millibels shows as "3" dB.
        prefs.edit().putInt("selectedPreset", 2).putString("customSet1", "Rock").putInt("levels23", 300).commit();
        // Using the launcher intent proves EQ is the activity the app launches with.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        EQ eq = Robolectric.buildActivity(EQ.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(EQ.class.getName(), launch.getComponent().getClassName());
        assertEquals("GLOBAL", EQ.connectButton.getText().toString());
        assertEquals("31", eq.bandTitles[0].getText().toString());
        assertEquals("GAIN", eq.bandTitles[10].getText().toString());
        assertEquals(8, EQ.presetList.getCount());
        assertEquals("Rock", EQ.presetList.getItemAtPosition(1));
        assertEquals(2, EQ.presetList.getCheckedItemPosition());
        assertEquals("3", eq.bandValues[3].getText().toString());
        assertTrue(effect(eq, "equalizer").getEnabled());
    }

    @Test
    public void bandDragShowsReachesEqualizerAndIsSaved() {
        EQ eq = open();
        VerticalSeekBar slider = eq.sliders[4];
        // Sliders run 0 to 30 with 15 at 0 dB, and y is measured from the top, so position 20 lies
        // a third of the height down, less half a pixel to stay on that step.
        float y = slider.getHeight() * (1 - 20 / 30f) - 0.5f; // position 20 = +5 dB
        touch(slider, MotionEvent.ACTION_DOWN, y);
        touch(slider, MotionEvent.ACTION_UP, y);
        assertEquals("5", eq.bandValues[4].getText().toString());
        // bands 4 and 5 share equalizer band 2: 500 mB weighted by band 5's distance (none), scaled by 2.2
        assertEquals(228, this.<android.media.audiofx.Equalizer>effect(eq, "equalizer").getBandLevel((short) 2));
        // Band 4 of preset 0, stored in millibels: +5 dB is 500.
        assertEquals(500, prefs.getInt("levels04", 0));
    }

    @Test
    public void selectsAndRenamesPresets() {
        // Band 5 of preset 3 at -700 mB; selecting preset 3 puts its slider at 15 - 7 = 8.
        prefs.edit().putInt("levels35", -700).commit();
        EQ eq = open();
        // Arguments are view, position and id; position 3 picks the fourth preset.
        EQ.presetList.performItemClick(null, 3, -1);
        assertEquals(8, eq.sliders[5].getProgress());
        assertEquals(3, prefs.getInt("selectedPreset", 0));

        // The rename item opens a dialog whose view is an EditText.
        menu(eq.getSetButton, R.id.rename);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Bass");
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("Bass", EQ.presetList.getItemAtPosition(3));
        assertEquals("Bass", prefs.getString("customSet3", null));
        assertEquals(3, EQ.presetList.getCheckedItemPosition());

        menu(eq.getSetButton, R.id.rename);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("");
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("Bass", EQ.presetList.getItemAtPosition(3));
    }

    @Test
    public void savesPresetToFileAndLoadsItBack() throws Exception {
        prefs.edit().putInt("levels02", 1000).commit();
        EQ eq = open();
        menu(eq.getSetButton, R.id.save);
        // The file is named after the checked preset and kept in the app's external files
        // directory.
        File file = new File(eq.getExternalFilesDir(null), "Custom 1.txt");
        byte[] bytes = Files.readAllBytes(file.toPath());
        // One byte per band, each the slider position: band 2 at 1000 mB is 15 + 10 = 25.
        assertEquals(11, bytes.length);
        assertEquals(25, bytes[2]);

        click(eq.resetButton);
        menu(eq.getSetButton, R.id.save); // the file exists: replace it
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(15, Files.readAllBytes(file.toPath())[2]);

        // Written by hand: band 2 at 25 and band 10 at 18 load as 1000 and (18 - 15) * 100 = 300
        // mB.
        Files.write(file.toPath(), new byte[]{15, 15, 25, 15, 15, 15, 15, 15, 15, 15, 18});
        menu(eq.getSetButton, R.id.read);
        ListView files = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The file list holds this one file at position 0.
        files.performItemClick(null, 0, 0);
        assertEquals(25, eq.sliders[2].getProgress());
        assertEquals(1000, prefs.getInt("levels02", 0));
        assertEquals(300, prefs.getInt("levels010", 0));
    }

    @Test
    public void resetAndUndo() {
        // 600 mB puts band 1 at 15 + 6 = 21; reset moves it to 15 and saves 0.
        prefs.edit().putInt("levels01", 600).commit();
        EQ eq = open();
        click(eq.resetButton);
        assertEquals(15, eq.sliders[1].getProgress());
        assertEquals(0, prefs.getInt("levels01", -1));
        click(eq.undoButton);
        assertEquals(21, eq.sliders[1].getProgress());
        assertEquals(600, prefs.getInt("levels01", 0));
        click(eq.undoButton); // undo again redoes the reset
        assertEquals(15, eq.sliders[1].getProgress());
    }

    @Test
    public void masterSwitchAndBypass() {
        EQ eq = open();
        // Switching off releases the equalizer, so the field reads null, unlike bypass below,
        // which keeps it but disabled.
        click(EQ.masterCheck);
        assertNull(effect(eq, "equalizer"));
        assertFalse(EQ.presetList.isEnabled());
        assertFalse(prefs.getBoolean("checked", true));
        click(EQ.masterCheck);
        assertTrue(effect(eq, "equalizer").getEnabled());
        assertTrue(EQ.presetList.isEnabled());

        // Bypass leaves the master switch's saved state at true.
        click(EQ.getBypassButton());
        assertFalse(effect(eq, "equalizer").getEnabled());
        assertTrue(prefs.getBoolean("checked", false));
        click(EQ.getBypassButton());
        assertTrue(effect(eq, "equalizer").getEnabled());
    }

    @Test
    public void effectBoxEnablesItsSliderAndEffect() {
        EQ eq = open();
        click(eq.fxButton);
        assertEquals(View.VISIBLE, eq.fxPanel.getVisibility());
        // Until its box is ticked the virtualizer has neither an enabled slider nor an effect
        // object.
        assertFalse(eq.virtualizerSlider.isEnabled());
        assertNull(effect(eq, "virtualizer"));
        click(eq.virtualizerBox);
        assertTrue(eq.virtualizerSlider.isEnabled());
        assertTrue(prefs.getBoolean("checked3", false));
        // setProgress calls the change listener at once, so the save and the strength update need
        // no looper drain; 7 becomes 700.
        eq.virtualizerSlider.setProgress(7);
        assertEquals(7, prefs.getInt("currVR", 0));
        assertEquals(700, this.<android.media.audiofx.Virtualizer>effect(eq, "virtualizer").getRoundedStrength());
    }

    private void session(String pkg, int id) {
        Intent i = new Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
        i.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, id).putExtra(AudioEffect.EXTRA_PACKAGE_NAME, pkg);
        app.sendBroadcast(i);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void sessionBroadcastConnectsAndLockKeepsTheApp() {
        PackageInfo player = new PackageInfo();
        player.packageName = "com.example.player";
        player.applicationInfo = new ApplicationInfo();
        player.applicationInfo.packageName = player.packageName;
        player.applicationInfo.nonLocalizedLabel = "Player";
        // Installing the package lets EQ show its label "Player" instead of the package name.
        shadowOf(app.getPackageManager()).installPackage(player);
        EQ eq = open();
        session("com.example.player", 55);
        assertEquals("Player", EQ.connectButton.getText().toString());
        assertEquals(55, EQ.getAudioSession(eq));

        // With the lock on, a session from another app is ignored and the connected app stays.
        click(eq.lockButton);
        session("com.example.other", 66);
        assertEquals("Player", EQ.connectButton.getText().toString());
        assertEquals(55, EQ.getAudioSession(eq));

        click(EQ.connectButton); // back to the global output
        assertEquals("GLOBAL", EQ.connectButton.getText().toString());
        assertEquals(0, EQ.getAudioSession(eq));
    }

    @Test
    public void headsetAndBluetoothSelectSavedPresets() {
        EQ eq = open();
        // Preset 4 goes to wired and 5 to Bluetooth, then preset 0 is checked so each later switch
        // is visible.
        EQ.presetList.performItemClick(null, 4, -1);
        menu(eq.getSetButton, R.id.selWired);
        EQ.presetList.performItemClick(null, 5, -1);
        menu(eq.getSetButton, R.id.selBt);
        EQ.presetList.performItemClick(null, 0, -1);

        // A plug intent with state 1 reports a connected headset.
        app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
        ShadowLooper.idleMainLooper();
        assertEquals(4, EQ.presetList.getCheckedItemPosition());
        app.sendBroadcast(new Intent(android.bluetooth.BluetoothDevice.ACTION_ACL_CONNECTED));
        ShadowLooper.idleMainLooper();
        assertEquals(5, EQ.presetList.getCheckedItemPosition());

        eq.presetNames.clear(); // no names listed: the choice is still saved
        menu(eq.getSetButton, R.id.desWired);
        assertTrue(prefs.getBoolean("isWiredDeselect", false));
    }

    @Test
    public void visualizerTapSwitchesToBarsWithPeakAndRms() {
        EQ eq = open();
        // A tap switches the visualizer to bars and saves the choice.
        click(eq.visualizerView);
        assertTrue(EQ.barVisual);
        assertTrue(prefs.getBoolean("isBarVisual", false));
        // Delivers a capture to EQ's listener, which hands the waveform to the view.
        shadowOf(eq.visualizer).triggerDataCapture();
        assertNotNull(ReflectionHelpers.getField(eq.visualizerView, "waveform"));
        // Advances the clock one second so tasks due in that time run, the label update among
        // them.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(eq.visualizerLabel.getText().toString().startsWith("Peak"));
    }

    @Test
    public void closeBroadcastFinishesTheScreen() {
        EQ eq = open();
        // EQ finishes on this broadcast, addressed to the app's own package.
        app.sendBroadcast(new Intent("fis3ef").setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertTrue(eq.isFinishing());
    }

    @Test
    public void overflowMenuOpensSettingsAndAbout() {
        EQ eq = open();
        menu(eq.menuButton, R.id.player_settings);
        // Settings is opened for a result, About with a plain start.
        Intent settings = shadowOf(eq).getNextStartedActivityForResult().intent;
        assertEquals(Settings1.class.getName(), settings.getComponent().getClassName());
        menu(eq.menuButton, R.id.player_about);
        assertEquals(Lic.class.getName(), shadowOf(eq).getNextStartedActivity().getComponent().getClassName());

        // each settings page holds its preferences
        String[][] pages = {{"prefs_playback", "eqIntensity"}, {"prefs_connect", "isManualConnect"},
                {"prefs_interface", "visColor"}, {"prefs_misc", "isBootAutoStart"}};
        // The same intent is reused each round with its extras overwritten: the fragment extra
        // picks GeneralPreferenceFragment and the "settings" argument names the page, checked by
        // one of its keys.
        for (String[] page : pages) {
            android.os.Bundle args = new android.os.Bundle();
            args.putString("settings", page[0]);
            Settings1 s = Robolectric.buildActivity(Settings1.class, settings
                    .putExtra(Settings1.EXTRA_SHOW_FRAGMENT, Settings1.GeneralPreferenceFragment.class.getName())
                    .putExtra(Settings1.EXTRA_SHOW_FRAGMENT_ARGUMENTS, args)).setup().get();
            ShadowLooper.idleMainLooper();
            // The first fragment is the preference page.
            Settings1.GeneralPreferenceFragment f = (Settings1.GeneralPreferenceFragment) s.getFragmentManager().getFragments().get(0);
            assertNotNull(page[0], f.findPreference(page[1]));
        }
    }
}
