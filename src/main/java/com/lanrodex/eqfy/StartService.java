/*
 * Keeps audio effects attached either to the global output mix (session 0) or to one app's audio
 * session: an equalizer, a virtualizer, a loudness enhancer, and DynamicsProcessing for amp gain,
 * balance and bass. onCreate reads tuning values from preferences, applies effects globally,
 * registers a receiver for audio session open and close broadcasts and the connect_eq and check_eq
 * actions, and then checks whether a saved session should be offered or connected. Each
 * applyEffects call first releases the current effects, so effects from an earlier session are
 * freed before new ones are made. Two notifications are used: a foreground one (id 2) with CLOSE
 * and RE-CHECK actions, and a connect prompt (id 11) whose action rebroadcasts connect_eq. Static
 * helpers open private state and methods to code holding an instance.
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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.DynamicsProcessing;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.Virtualizer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;

import unnamed.SessionCheckTask;
import unnamed.SessionReceiver;

public class StartService extends Service {

    /**
     * Set true in onCreate and false in onDestroy; the boot receiver reads it to avoid starting a
     * second instance.
     */
    public static boolean running = false;
    private SharedPreferences prefs = null;
    /**
     * Bound to the thread that creates the service; checkTask is posted on it and removed in
     * onDestroy.
     */
    private final Handler handler = new Handler();
    private SessionReceiver sessionReceiver;

    /**
     * Session the live effects are attached to: 0 for the global mix, otherwise the sessionId
     * copied in applyEffects(false).
     */
    private int audioSession = 0;
    private boolean foregroundStarted = false;

    /**
     * outputName is the label of the detected app, while outputLabel names the session effects are
     * actually attached to and is shown in the foreground notification.
     */
    private String sessionTitle = null, outputName = "Global Output", outputLabel = "Global Output";

    /**
     * Session of the detected app, taken from preferences or set through setSessionId; it differs
     * from audioSession until applyEffects(false) runs.
     */
    private int sessionId = 0;
    /**
     * Last level of each of the ten UI bands; entries stay null until set, and getBandLevel reads
     * null as 0.
     */
    private Integer[] bandLevels = new Integer[10];

    /**
     * loadSettings may replace these four tuning values; eqScale divides the summed pair level
     * before it reaches the equalizer.
     */
    private double eqScale = 2.2;
    /**
     * Sets how strongly the per-band weighting skews a pair; 20 when band overlap is on,
     * flattening the skew.
     */
    private double bandWidth = 11;
    private float ampGain = 6.5f;
    private float bassFrequency = 48f;

    private boolean gainGlobal = false;
    private boolean global = false;
    private boolean manualConnect = true;
    private boolean autoConnect = false;
    /**
     * Set in loadSettings from the device brand or manufacturer; chooses whether
     * DynamicsProcessing attaches to the app session.
     */
    private boolean isSamsung = false;

    private DynamicsProcessing dynamics = null;
    private DynamicsProcessing.Eq postEq = null;
    private DynamicsProcessing.EqBand bassBand = null;
    private Equalizer equalizer = null;
    private BassBoost bassBoost = null;
    private Virtualizer virtualizer = null;
    private LoudnessEnhancer loudness = null;

    /**
     * Built with this service; posted with a delay by handleSessionAction and removed in
     * onDestroy.
     */
    public Runnable checkTask = new SessionCheckTask(this);

    /**
     * Returning null from onBind means the service can only be started, never bound.
     */
    @Override
    public IBinder onBind(Intent arg0) {return null;}

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        // Posted first so the service enters the foreground soon after startForegroundService,
        // which Android 8 and later requires.
        showForegroundNotification();
        // prefs must exist before loadSettings and applyEffects read it.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        loadSettings();
        // Effects start on the global mix; handleSession may move them to an app session.
        applyEffects(true);
        // Registered before handleSession, so a CONNECT tap sending connect_eq finds the receiver
        // in place.
        registerSessionReceiver();
        handleSession(false);
    }

    @Override
    public void onDestroy() {
        running = false;
        // Drops a pending checkTask so it cannot run after the effects are released.
        handler.removeCallbacks(checkTask);
        releaseEffects();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered; the catch lets onDestroy carry on.
        try{ unregisterReceiver(sessionReceiver); } catch (Exception e) {e.printStackTrace();}
        // foregroundStarted is only set on Android 8 and later, so stopForeground runs only where
        // startForeground did.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && foregroundStarted) this.stopForeground(STOP_FOREGROUND_REMOVE);
        foregroundStarted = false;
        ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancel(11);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start request posts the foreground notification again, refreshing its sub-text with
        // the current outputLabel; START_STICKY asks the system to recreate the service after it
        // is killed.
        showForegroundNotification();
        return START_STICKY;
    }

    private void handleSession(boolean startService) {
        // Nothing happens unless SessionService is running and global mode is off; a saved id of 0
        // also means there is no session.
        if (SessionService.running && !global){
            int savedId = prefs.getInt("seID",0);
            String savedTitle = prefs.getString("seTitle",null);
            if (savedId != 0) {
                sessionId = savedId;
                sessionTitle = savedTitle;
                // The saved title is used as a package name; an unknown package gives the label
                // Unknown Media.
                outputName = this.getAppLabel(savedTitle);
                // Manual mode, or a startService request, shows the CONNECT prompt; otherwise auto
                // mode attaches effects to the session at once. With both modes off, the id and
                // title are stored and nothing else happens.
                if (manualConnect || startService){
                    try { showConnectNotification(savedTitle, outputName); } catch (Exception e) { e.printStackTrace(); }
                } else {
                    if (autoConnect){
                        applyEffects(false);
                        this.showForegroundNotification();
                    }
                }
            }
        }
    }

    private void registerSessionReceiver() {
        sessionReceiver = new SessionReceiver(this);

        IntentFilter f = new IntentFilter();
        // Standard broadcasts sent when an app opens or closes an audio effect session, plus two
        // private actions sent by the check and connect receivers below.
        f.addAction(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
        f.addAction(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION);
        f.addAction("connect_eq");
        f.addAction("check_eq");
        registerReceiver(sessionReceiver, f);
    }

    private void handleSessionAction(String appLabel, String action) {
        // Only closes from the two listed labels schedule checkTask one second later; each close
        // posts it again, so it can run more than once.
        if ("YouTube Music".equals(appLabel) || "YT Music".equals(appLabel)){
            if (AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION.equals(action)){
                handler.postDelayed(checkTask,1000);
            }
        }
    }

    private int getBandLevel(int level){
        return bandLevels != null && bandLevels[level] != null ? bandLevels[level] : 0;
    }

    // Two UI bands share one equalizer band; each half is weighted by its distance from the middle band.
    private void applyBandLevel(int band,int level){
        // Stored before the pair is read, so the new level is part of the sum.
        bandLevels[band] = level;

        double op, lower, dl,dh;

        // Odd bands pair with the band below and even bands with the band above, so 0/1, 2/3 up to
        // 8/9 each share one equalizer band.
        if ((band + 1)%2 == 0){
            dl = getBandLevel(band-1);
            dh = getBandLevel(band);
        } else {
            dl = getBandLevel(band);
            dh = getBandLevel(band+1);
        }

        // (5 - band) is an int but bandWidth is a double, so the result is fractional: band 1 with
        // bandWidth 11 gives op 1.364 and lower 0.636; bands above 5 give op below 1 and lower
        // above 1, reversing the skew.
        op = ((5 - band)/bandWidth);
        lower = 1 - op;
        op = 1 + op;

        // Worked example with band 1, levels 300 and -200, and eqScale 2.2: dl = 300 * 1.364 =
        // 409.1, dh = -200 * 0.636 = -127.3, and the sum 281.8 / 2.2 = 128.1 rounds up to 129 on
        // equalizer band 0.
        if (dl > 0) dl = dl * op;
        else dl = dl / lower;

        if (dh > 0) dh = dh / op;
        else dh = dh * lower;

        try {
            if (equalizer != null){
                // band/2 is integer division before ceil, so UI band 9 maps to equalizer band 4;
                // in the applyEffects loop the odd band of each pair comes last, so its weights
                // set the final level.
                equalizer.setBandLevel((short)Math.ceil(band/2),(short) Math.ceil((dh+dl)/eqScale));
            }
        } catch (IllegalArgumentException e){
            e.printStackTrace();
        } catch (UnsupportedOperationException e){
            e.printStackTrace();
        } catch (IllegalStateException e){
            e.printStackTrace();
        } catch (RuntimeException e){
            e.printStackTrace();
        }
    }

    private void applyEffects(boolean all) {
        // Gain for the channel that balance leaves alone; it stays 0 unless amp is on.
        float gain = 0f;
        // Releasing first keeps only one set of effects attached at a time.
        releaseEffects();

        // The global case also resets the label; otherwise the stored sessionId is used, so it
        // must be set before applyEffects(false).
        if (all){ audioSession = 0; outputLabel = "Global Output"; }
        else { audioSession = sessionId; outputLabel = outputName;}

        // Each effect has its own try block, so a failure building one still lets the later ones
        // be built.
        try {
            if (prefs.getBoolean("checked",true)) {
                // Integer.MAX_VALUE is the highest priority, asking for control of the effect
                // ahead of other holders.
                equalizer = new Equalizer(Integer.MAX_VALUE, audioSession);
                equalizer.setEnabled(true);
                // Ten stored levels under keys levels20 to levels29 feed the band pairing.
                for (int b = 0; b < 10; b++) {
                    applyBandLevel(b, prefs.getInt("levels2"+b, 0));
                }
            }
        } catch (IllegalArgumentException e){
            e.printStackTrace();
        } catch (UnsupportedOperationException e){
            e.printStackTrace();
        } catch (IllegalStateException e){
            e.printStackTrace();
        } catch (RuntimeException e){
            e.printStackTrace();
        }

        try {
            if (prefs.getBoolean("checked3",false)) {
                virtualizer = new Virtualizer(Integer.MAX_VALUE, audioSession);
                virtualizer.setEnabled(true);
                // Each stored step adds 100 to the strength, whose valid range is 0 to 1000; a
                // step of 5 gives 500.
                virtualizer.setStrength((short) (prefs.getInt("currVR",0)*100));
            }
        } catch (IllegalArgumentException e){
            e.printStackTrace();
        } catch (UnsupportedOperationException e){
            e.printStackTrace();
        } catch (IllegalStateException e){
            e.printStackTrace();
        } catch (RuntimeException e){
            e.printStackTrace();
        }

        try {
            // The enhancer is built under the same switch as the equalizer.
            if (prefs.getBoolean("checked",true)) {
                int ld = audioSession;
                // With gainGlobal on, the enhancer stays on the global mix even while the
                // equalizer follows an app session.
                if (ld == 0 || gainGlobal) ld = 0;
                // Created, released and created again before use
                loudness = new LoudnessEnhancer(ld);
                loudness.setEnabled(true);
                loudness.setEnabled(false);
                loudness.release();
                loudness =  null;
                loudness = new LoudnessEnhancer(ld);
                loudness.setEnabled(true);
                // Target gain in millibels, read from the key that follows the ten band keys.
                loudness.setTargetGain(prefs.getInt("levels210",0));
            }
        } catch (IllegalArgumentException e){
            e.printStackTrace();
        } catch (UnsupportedOperationException e){
            e.printStackTrace();
        } catch (IllegalStateException e){
            e.printStackTrace();
        } catch (RuntimeException e){
            e.printStackTrace();
        }

        try {
            // The amp switch defaults to on, so DynamicsProcessing is built unless all three
            // switches are off.
            boolean amp = prefs.getBoolean("checked6",true);
            if (prefs.getBoolean("checked5",false) || amp || prefs.getBoolean("checked2",false)) {
                // Only this case attaches dynamics to an app session; every other case uses the
                // global mix.
                if (isSamsung && audioSession != 0) {
                    // A null config leaves the choice of DynamicsProcessing configuration to the
                    // platform default.
                    dynamics = new DynamicsProcessing(Integer.MAX_VALUE, audioSession, null);
                    dynamics.setEnabled(true);
                } else {
                    dynamics = new DynamicsProcessing(Integer.MAX_VALUE, 0, null);
                    dynamics.setEnabled(true);
                    dynamics.setEnabled(false);
                    dynamics.release();
                    dynamics = null;
                    dynamics = new DynamicsProcessing(Integer.MAX_VALUE, 0, null);
                    dynamics.setEnabled(true);
                }
                // 10 is centre; above lowers channel 0, below lowers channel 1
                int balance = prefs.getInt("currBL",10);
                // Example with ampGain 6.5 and balance 13: amp on gives channel 0 6.5 - 2.7 = 3.8
                // dB and channel 1 6.5 dB; amp off gives channel 0 -4.5 dB and channel 1 0 dB.
                if (balance > 10) {
                    float channelGain = -(1.5f * (balance - 10));
                    if (amp) {
                        channelGain = ampGain - 0.9f * (balance - 10);
                        gain = ampGain;
                    }
                    dynamics.setInputGainbyChannel(0, channelGain);
                    dynamics.setInputGainbyChannel(1, gain);
                } else if (balance < 10) {
                    float channelGain = -(1.5f * (10 - balance));
                    if (amp) {
                        channelGain = ampGain - 0.9f * (10 - balance);
                        gain = ampGain;
                    }
                    dynamics.setInputGainbyChannel(1, channelGain);
                    dynamics.setInputGainbyChannel(0, gain);
                } else {
                    // A centred balance gives every channel the amp gain, or 0 with amp off.
                    float channelGain = amp ? ampGain : 0f;
                    dynamics.setInputGainAllChannelsTo(channelGain);
                }
                // Bass is a one-band post-EQ with its cutoff at bassFrequency; each stored step
                // adds 5 dB, so 3 gives 15 dB.
                if (prefs.getBoolean("checked2",false)) {
                    postEq = new DynamicsProcessing.Eq(true, true, 1);
                    bassBand = new DynamicsProcessing.EqBand(true, bassFrequency, 0f);
                    bassBand.setGain(prefs.getInt("currBB",0) * 5f);
                    postEq.setBand(0, bassBand);
                    dynamics.setPostEqAllChannelsTo(postEq);
                }
            }
        } catch (IllegalArgumentException e){
            e.printStackTrace();
        } catch (UnsupportedOperationException e){
            e.printStackTrace();
        } catch (IllegalStateException e){
            e.printStackTrace();
        } catch (RuntimeException e){
            e.printStackTrace();
        }
    }

    private void releaseEffects() {
        // Each effect is disabled, released and set to null, so a later call skips it.
        try {
            if (equalizer != null){
                equalizer.setEnabled(false);
                equalizer.release();
                equalizer = null;
            }
            if (loudness != null){
                loudness.setEnabled(false);
                loudness.release();
                loudness = null;
            }
            if (bassBoost != null){
                bassBoost.setEnabled(false);
                bassBoost.release();
                bassBoost = null;
            }
            if (virtualizer != null){
                virtualizer.setEnabled(false);
                virtualizer.release();
                virtualizer = null;
            }
            if (dynamics != null){
                dynamics.setEnabled(false);
                dynamics.release();
                dynamics = null;
            }
        } catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    private void loadSettings() {
        // Values without a case keep the field's current value, so ampIntensity 1 keeps 6.5 and
        // bassRange 3 keeps 48 Hz; Integer.parseInt throws on non-numeric text.
        switch (Integer.parseInt(prefs.getString("eqIntensity","2"))) {
            case 0:
                eqScale = 3.5;
                break;
            case 1:
                eqScale = 2.3;
                break;
            case 2:
                eqScale = 2.2;
                break;
            case 3:
                eqScale = 2.1;
                break;
            default:
                break;
        }
        switch (Integer.parseInt(prefs.getString("ampIntensity","1"))) {
            case 0:
                ampGain = 3f;
                break;
            case 2:
                ampGain = 7.5f;
                break;
            case 3:
                ampGain = 9f;
                break;
            default:
                break;
        }
        switch (Integer.parseInt(prefs.getString("bassRange","3"))) {
            case 0:
                bassFrequency = 20f;
                break;
            case 1:
                bassFrequency = 32f;
                break;
            case 2:
                bassFrequency = 40f;
                break;
            case 4:
                bassFrequency = 60f;
                break;
            default:
                break;
        }
        // Settings are read only from onCreate, so preference changes apply once the service is
        // created again.
        gainGlobal = prefs.getBoolean("isGainGlobal",false);
        if (prefs.getBoolean("isBandOverlap",false)) bandWidth = 20;
        global = prefs.getBoolean("isGlobal",false);
        manualConnect = prefs.getBoolean("isManualConnect",true);
        autoConnect = prefs.getBoolean("isAutoConnect",false);
        // Brand and manufacturer are compared case-insensitively.
        if (Build.BRAND.toLowerCase().contains("samsung") || Build.MANUFACTURER.toLowerCase().contains("samsung")) {
            isSamsung = true;
        }
    }

    private int pendingIntentFlags() {
        // FLAG_IMMUTABLE exists from Android 6, and later versions require a mutability flag on
        // every PendingIntent.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                ? PendingIntent.FLAG_UPDATE_CURRENT
                : PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    }

    private void showForegroundNotification() {
        // Below Android 8 no notification is posted and foregroundStarted stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Request codes 2, 3 and 5 keep these pending intents apart from the connect one (13);
            // FLAG_UPDATE_CURRENT refreshes an existing match.
            PendingIntent openPending = PendingIntent.getActivity(this, 2, new Intent(this, EQ.class), pendingIntentFlags());
            Intent removeIntent = new Intent(this, remove.class);
            Intent checkIntent = new Intent(this, check.class);
            PendingIntent removePending = PendingIntent.getBroadcast(this, 3, removeIntent, pendingIntentFlags());
            PendingIntent checkPending = PendingIntent.getBroadcast(this, 5, checkIntent, pendingIntentFlags());
            ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE))
                    .createNotificationChannel(new NotificationChannel("CH2", "AutoStart Service", NotificationManager.IMPORTANCE_LOW));
            // Creating channel CH2 on each call is harmless; the platform keeps a channel that
            // already exists.
            Notification.Builder builder = new Notification.Builder(getApplicationContext(), "CH2")
                    .setSmallIcon(R.drawable.icn_small)
                    .setLargeIcon(Icon.createWithResource(getApplicationContext(), R.drawable.ic_launcher));
            Notification.Action closeAction = new Notification.Action.Builder(null, "CLOSE", removePending).build();
            Notification.Action recheckAction = new Notification.Action.Builder(null, "RE-CHECK", checkPending).build();
            builder.setContentIntent(openPending).setContentTitle("Eqfy").addAction(closeAction).addAction(recheckAction)
                    .setSmallIcon(R.drawable.icn_small)
                    .setLargeIcon(Icon.createWithResource(this, R.drawable.ic_launcher))
                    .setContentText("Auto-Start Service").setSubText("" + outputLabel);
            // Id 2 is the foreground notification; the connect prompt uses 11.
            startForeground(2, builder.build());
            foregroundStarted = true;
        }
    }

    private void showConnectNotification(String packageName, String label) {
        PendingIntent connectPending = PendingIntent.getBroadcast(this, 13, new Intent(this, connect.class),
                pendingIntentFlags());
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Maximum importance with no sound lets the prompt pop up silently.
        NotificationChannel channel = new NotificationChannel("CH4", "Connect Notification", NotificationManager.IMPORTANCE_MAX);
        channel.setDescription("This notification shows when a media app is detected and asks user for the connection. If disabled, it will break the manual connection of the app resulting in a limited functionality.");
        channel.setSound(null, null);
        manager.createNotificationChannel(channel);
        Notification.Builder builder = new Notification.Builder(this, "CH4");
        Notification.Action connectAction = new Notification.Action.Builder(null, "CONNECT", connectPending).build();
        builder.setContentIntent(connectPending).addAction(connectAction).setSmallIcon(R.drawable.icn_small);
        // packageName is the saved title from handleSession; unknown packages give no icon.
        Drawable icon = getAppIcon(packageName);
        if (icon != null) {
            // Only bitmap and adaptive icons become the large icon; other drawable types leave it
            // unset.
            if (icon instanceof BitmapDrawable) {
                builder.setLargeIcon(((BitmapDrawable) icon).getBitmap());
            } else if (icon instanceof AdaptiveIconDrawable) {
                builder.setLargeIcon(drawableToBitmap(icon));
            }
        }
        builder.setSubText("" + label);
        builder.setContentTitle("Connect Eqfy");
        builder.setContentText("(Tap to connect)");
        // The fixed id makes each prompt replace the previous one, and onDestroy cancels it by the
        // same id.
        manager.notify(11, builder.build());
    }

    private String getAppLabel(String packageName) {
        String label = "Unknown Media";
        try {
            PackageManager packageManager = getApplicationContext().getPackageManager();
            // getApplicationLabel returns a CharSequence, cast here to String.
            label = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            // keep the default label
        }
        return label;
    }

    private Drawable getAppIcon(String packageName) {
        Drawable icon = null;
        try {
            PackageManager packageManager = getApplicationContext().getPackageManager();
            icon = packageManager.getApplicationIcon(packageManager.getApplicationInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            // no icon for unknown packages
        }
        return icon;
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        try {
            // Uses the drawable's intrinsic size; createBitmap throws for a size of 0 or less,
            // which the catch turns into a null result.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Static wrappers give any code holding a StartService reference access to its private methods
     * and fields.
     */
    public static void refreshNotification(StartService service) {
        service.showForegroundNotification();
    }

    /**
     * Changing the id or title does not move the effects; reapplyEffects(service, false) must
     * follow to attach to the new session.
     */
    public static void setSessionId(StartService service, int sessionId) {
        service.sessionId = sessionId;
    }

    public static void setSessionTitle(StartService service, String sessionTitle) {
        service.sessionTitle = sessionTitle;
    }

    public static void onSessionAction(StartService service, String appLabel, String action) {
        service.handleSessionAction(appLabel, action);
    }

    public static void reapplyEffects(StartService service, boolean all) {
        service.applyEffects(all);
    }

    public static String appLabelOf(StartService service, String packageName) {
        return service.getAppLabel(packageName);
    }

    public static void notifyConnect(StartService service, String packageName, String label) {
        service.showConnectNotification(packageName, label);
    }

    /**
     * startService true forces the CONNECT prompt even in auto-connect mode.
     */
    public static void checkSession(StartService service, boolean startService) {
        service.handleSession(startService);
    }

    public static boolean isGlobal(StartService service) {
        return service.global;
    }

    public static String getSessionTitle(StartService service) {
        return service.sessionTitle;
    }

    public static void setOutputName(StartService service, String outputName) {
        service.outputName = outputName;
    }

    public static boolean isManualConnect(StartService service) {
        return service.manualConnect;
    }

    public static String getOutputName(StartService service) {
        return service.outputName;
    }

    public static String getOutputLabel(StartService service) {
        return service.outputLabel;
    }

    public static int getSessionId(StartService service) {
        return service.sessionId;
    }

    public static int getAudioSession(StartService service) {
        return service.audioSession;
    }

    /**
     * Shares the handler on which checkTask is posted.
     */
    public static Handler getHandler(StartService service) {
        return service.handler;
    }

    public static boolean isAutoConnect(StartService service) {
        return service.autoConnect;
    }

    /**
     * Sends check_eq, one of the actions the receiver from registerSessionReceiver listens for.
     */
    public static class check extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            context.sendBroadcast(new Intent("check_eq"));
        }
    }

    /**
     * Tapping CONNECT sends connect_eq to the same registered receiver.
     */
    public static class connect extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            context.sendBroadcast(new Intent("connect_eq"));
        }
    }

    /**
     * CLOSE stops the service, and onDestroy then releases the effects and removes both
     * notifications.
     */
    public static class remove extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            context.stopService(new Intent(context, StartService.class));
        }
    }
}
