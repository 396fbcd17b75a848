/*
 * Runs the app's background pieces under Robolectric: the boot receiver, SessionService recording
 * effect sessions in preferences, StartService applying saved bands and connecting sessions,
 * NotifService's buttons and the home-screen widget. Broadcasts and PendingIntents only queue
 * work, so each helper drains the main looper before the test asserts. Notification 11 is the one
 * offered for a newly opened session, looked up through the shadow NotificationManager.
 */
package com.lanrodex.eqfy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.preference.PreferenceManager;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private Application app;
    private SharedPreferences prefs;
    private ShadowNotificationManager notifs;

    @Before
    public void setUp() { // the app's statics survive from test to test in one sandbox
        StartService.running = false;
        SessionService.running = false;
        // Cleared so nothing reads views of an EQ opened in an earlier test.
        EQ.presetList = null; EQ.masterCheck = null; EQ.connectButton = null; EQ.bypassButton = null;
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        notifs = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));
    }

    private void broadcast(Intent i) {
        app.sendBroadcast(i);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Mimics a player's effect-session broadcast from package com.player; the action picks open or
     * close.
     */
    private void session(String action, int id) {
        broadcast(new Intent(action).putExtra(AudioEffect.EXTRA_AUDIO_SESSION, id)
                .putExtra(AudioEffect.EXTRA_PACKAGE_NAME, "com.player"));
    }

    /**
     * The index points into Notification.actions; send() delivers the PendingIntent as its target
     * would receive it.
     */
    private void fire(Notification n, int action) throws Exception {
        n.actions[action].actionIntent.send();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs onCreate only, without a start command.
     */
    private StartService startService() {
        return Robolectric.buildService(StartService.class).create().get();
    }

    // SDK 35: ShadowAudioEffect.getAudioEffects() stays empty (its native_setup is maxSdk 29)
    private static Equalizer equalizer(Object owner) {
        return ReflectionHelpers.getField(owner, "equalizer");
    }

    private Activity openEq() {
        Activity eq = Robolectric.buildActivity(EQ.class).setup().get();
        ShadowLooper.idleMainLooper();
        return eq;
    }

    /**
     * getNextStartedService pops from a queue, so repeated calls return starts in order and null
     * once none remain.
     */
    private String started() {
        Intent i = shadowOf(app).getNextStartedService();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void bootStartsSessionServiceAndStartServiceOnlyWhenAutoStart() {
        // Without isBootAutoStart the boot broadcast starts SessionService alone, hence the null
        // on the second read.
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(SessionService.class.getName(), started());
        assertNull(started());
        // commit writes synchronously, so the receiver reads the flag on the next broadcast.
        prefs.edit().putBoolean("isBootAutoStart", true).commit();
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(SessionService.class.getName(), started());
        assertEquals(StartService.class.getName(), started());
    }

    @Test
    public void sessionServiceRecordsOpenedSessionAndForgetsItOnClose() {
        Robolectric.buildService(SessionService.class).create();
        session(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION, 77);
        assertEquals(77, prefs.getInt("seID", 0));
        assertEquals("com.player", prefs.getString("seTitle", null));
        session(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION, 77);
        // The default -1 shows the key was rewritten to 0 rather than removed.
        assertEquals(0, prefs.getInt("seID", -1));
    }

    @Test
    public void startServiceAppliesSavedBandsGloballyAndAutoConnectsOpenedSession() {
        // Auto-connect on with manual connect off lets the service take an opened session itself,
        // which is why notification 11 never appears below.
        prefs.edit().putInt("levels20", 1000).putBoolean("isManualConnect", false)
                .putBoolean("isAutoConnect", true).commit();
        StartService service = startService();
        assertTrue(StartService.running);
        // Session 0 is the global output in use before any player opens a session.
        assertEquals(0, StartService.getAudioSession(service));
        Equalizer global = equalizer(service);
        assertTrue(global.getEnabled());
        assertEquals(620, global.getBandLevel((short) 0));
        session(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION, 77);
        assertEquals(77, StartService.getAudioSession(service));
        // Connecting swaps in a new Equalizer on session 77, and the saved level carries over to
        // it.
        assertNotSame(global, equalizer(service));
        assertEquals(620, equalizer(service).getBandLevel((short) 0));
        assertNull(notifs.getNotification(11));
    }

    @Test
    public void openedSessionShowsConnectNotificationWhoseTapConnects() throws Exception {
        StartService service = startService();
        // With default preferences the opened session is not taken; it is only offered through
        // notification 11 until its first action is fired.
        session(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION, 77);
        assertEquals(0, StartService.getAudioSession(service));
        fire(notifs.getNotification(11), 0);
        assertEquals(77, StartService.getAudioSession(service));
        assertNull(notifs.getNotification(11));
    }

    @Test
    public void recheckActionAsksToConnectRecordedSession() throws Exception {
        // The controller is kept so the service can be destroyed at the end.
        ServiceController<StartService> controller = Robolectric.buildService(StartService.class).create();
        StartService service = controller.get();
        // Written before SessionService is created; no offer appears until the action fired below
        // asks for one.
        prefs.edit().putInt("seID", 77).putString("seTitle", "com.player").commit();
        Robolectric.buildService(SessionService.class).create();
        assertNull(notifs.getNotification(11));
        fire(shadowOf(service).getLastForegroundNotification(), 1);
        assertNotNull(notifs.getNotification(11));
        assertNotNull(notifs.getNotification(2));
        controller.destroy(); // the foreground notification goes with the service
        assertNull(notifs.getNotification(2));
    }

    @Test
    public void notifServiceNotificationShowsStateAndItsActionsDriveEq() throws Exception {
        Activity eq = openEq();
        // Robolectric records started services without running them, so the test builds
        // NotifService from EQ's start intent and issues the start command itself.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(NotifService.class.getName(), start.getComponent().getClassName());
        NotifService ns = Robolectric.buildService(NotifService.class, start).create().startCommand(0, 1).get();
        Notification n = shadowOf(ns).getLastForegroundNotification();
        // Connect button text and checked preset name, joined as showNotification builds them.
        assertEquals("GLOBAL , Custom 1", n.extras.getString(Notification.EXTRA_TEXT));

        assertTrue(equalizer(eq).getEnabled());
        fire(n, 1); // BYPASS
        assertFalse(equalizer(eq).getEnabled());

        // Cleared first so the check made by RE-CHECK is observable.
        EQ.masterCheck.setChecked(false);
        fire(n, 2); // RE-CHECK
        assertTrue(EQ.masterCheck.isChecked());

        // A session opened while StartService runs moves EQ off GLOBAL and posts notification 11,
        // giving CONNECT something to act on.
        startService();
        session(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION, 77);
        assertNotEquals("GLOBAL", EQ.connectButton.getText().toString());
        assertNotNull(notifs.getNotification(11));
        fire(n, 3); // CONNECT
        assertEquals("GLOBAL", EQ.connectButton.getText().toString());
        assertNull(notifs.getNotification(11));

        // CLOSE comes last because it finishes the EQ the earlier steps use.
        fire(n, 0); // CLOSE
        assertTrue(eq.isFinishing());
    }

    @Test
    public void widgetShowsStateAndItsButtonsStepPresets() {
        openEq();
        AppWidgetManager awm = AppWidgetManager.getInstance(app);
        // createWidget runs the provider's update and returns the id whose view is checked.
        int id = shadowOf(awm).createWidget(MyWidgetProvider.class, R.layout.widget_layout);
        android.view.View w = shadowOf(awm).getViewFor(id);
        assertEquals("GLOBAL , Custom 1", ((TextView) w.findViewById(R.id.widgetText)).getText().toString());
        step(9); // next
        assertEquals(1, EQ.presetList.getCheckedItemPosition());
        assertEquals("GLOBAL , Custom 2", ((TextView) w.findViewById(R.id.widgetText)).getText().toString());
        // From position 1 the first step back reaches 0; the second wraps to the last preset.
        step(8);
        step(8); // previous from 0
        assertEquals(EQ.presetList.getCount() - 1, EQ.presetList.getCheckedItemPosition());
    }

    // The buttons' PendingIntents share one mutated Intent, which Robolectric does not copy (Android does)
    private void step(int code) {
        // Sends the code straight to widAction instead of firing the widget's PendingIntents.
        broadcast(new Intent(app, MyWidgetProvider.widAction.class).putExtra("notif_action_extra", code));
    }
}
