package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.lanrodex.eqfy.EQ;
import com.lanrodex.eqfy.NotifService;
import com.lanrodex.eqfy.R;

/**
 * Builds the equalizer screen: sizes the root, binds views and listeners, resets all 11 bands,
 * then runs the startup steps in a fixed order.
 */
public class LayoutInitializer implements Runnable {

    private EQ owner;

    public LayoutInitializer(EQ owner) {this.owner = owner;}

    @Override
    public void run()
    {
    // Layout ----------------------------------------------------------------
    owner.rootLayout = owner.findViewById(R.id.eq_layout); // assign view
    // isInMultiWindowMode needs API 24, hence the check above M. The width becomes the longer
    // screen side divided by 1.1, e.g. 2400x1080 gives 2181 px.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && owner.isInMultiWindowMode())
    {
        WindowManager windowManager = (WindowManager) owner.getSystemService(Context.WINDOW_SERVICE);
        Point screenSize = new Point();
        windowManager.getDefaultDisplay().getRealSize(screenSize);
        if (screenSize.x > screenSize.y) owner.rootLayout.getLayoutParams().width = (int) (screenSize.x / 1.1);
        else owner.rootLayout.getLayoutParams().width = (int) (screenSize.y / 1.1);
    }
    else
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) owner.runResizeRoot();
        else owner.rootLayout.getLayoutParams().width = owner.getResources().getDisplayMetrics().widthPixels;
    // -----------------------------------------------------------------------

    // Assign view and set listeners on the controls -------------------------
    owner.masterCheck = owner.findViewById(R.id.enabled); // assign view
    owner.masterCheck.setOnCheckedChangeListener(owner); // set listener for checkbox
    owner.resetButton = owner.findViewById(R.id.reset1); // assign view
    owner.resetButton.setOnClickListener(owner); // set listener for button
    owner.lockButton = owner.findViewById(R.id.lock1); // assign view
    owner.lockButton.setOnClickListener(owner); // set listener for button
    owner.bindButton = owner.findViewById(R.id.free1); // assign view
    owner.bindButton.setOnClickListener(owner); // set listener for button
    owner.getSetButton = owner.findViewById(R.id.select1); // assign view
    owner.getSetButton.setOnClickListener(owner); // set listener for button
    owner.undoButton = owner.findViewById(R.id.undo1); // assign view
    owner.undoButton.setOnClickListener(owner); // set listener for button
    owner.bypassButton = owner.findViewById(R.id.bypass1); // assign view
    owner.bypassButton.setOnClickListener(owner); // set listener for button
    owner.optionsButton = owner.findViewById(R.id.scale1a); // assign view
    owner.saveButton = owner.findViewById(R.id.scale1b); // assign view
    owner.menuButton = owner.findViewById(R.id.eq_info); // assign view
    owner.menuButton.setOnClickListener(owner); // set listener for button
    owner.connectButton = owner.findViewById(R.id.currCon3); // assign view
    owner.connectButton.setOnClickListener(owner); // set listener for button
    owner.presetPanel = owner.findViewById(R.id.linear2); // assign view
    owner.visualizerLabel = owner.findViewById(R.id.eqPeak); // assign view
    owner.fxButton = owner.findViewById(R.id.btn_fx); // assign view
    owner.fxButton.setOnClickListener(owner); // set listener for button
    owner.fxPanel = owner.findViewById(R.id.fx_layout); // assign view
    owner.balanceRow = owner.findViewById(R.id.balance_layout); // assign view
    owner.ampRow = owner.findViewById(R.id.ag_layout); // assign view
    owner.bassboostBox = owner.findViewById(R.id.fx_check1); // assign view
    owner.bassboostBox.setOnCheckedChangeListener(owner); // set listener for checkbox
    owner.virtualizerBox = owner.findViewById(R.id.fx_check2); // assign view
    owner.virtualizerBox.setOnCheckedChangeListener(owner); // set listener for checkbox
    owner.balanceBox = owner.findViewById(R.id.fx_check4); // assign view
    owner.balanceBox.setOnCheckedChangeListener(owner); // set listener for checkbox
    owner.amplifierBox = owner.findViewById(R.id.fx_check5); // assign view
    owner.amplifierBox.setOnCheckedChangeListener(owner); // set listener for checkbox
    owner.compressorBox = owner.findViewById(R.id.fx_check6); // assign view
    owner.compressorBox.setOnCheckedChangeListener(owner); // set listener for checkbox
    owner.bassboostSlider = owner.findViewById(R.id.fx_seek1); // assign view
    owner.bassboostSlider.setOnSeekBarChangeListener(owner); // set listener for slider
    // Effect sliders start disabled and stay so until enabled again.
    owner.bassboostSlider.setEnabled(false);
    owner.virtualizerSlider = owner.findViewById(R.id.fx_seek2); // assign view
    owner.virtualizerSlider.setOnSeekBarChangeListener(owner); // set listener for slider
    owner.virtualizerSlider.setEnabled(false);
    owner.balanceSlider = owner.findViewById(R.id.fx_seek3); // assign view
    owner.balanceSlider.setOnSeekBarChangeListener(owner); // set listener for slider
    owner.balanceSlider.setEnabled(false);
    // band slider/value/title row 1
    owner.sliders[0] = owner.findViewById(R.id.seek1); // assign view
    owner.bandTitles[0] = owner.findViewById(R.id.freq1);
    owner.bandValues[0] = owner.findViewById(R.id.lvl1);
    // band slider/value/title row 2
    owner.sliders[1] = owner.findViewById(R.id.seek2); // assign view
    owner.bandTitles[1] = owner.findViewById(R.id.freq2);
    owner.bandValues[1] = owner.findViewById(R.id.lvl2);
    // band slider/value/title row 3
    owner.sliders[2] = owner.findViewById(R.id.seek3); // assign view
    owner.bandTitles[2] = owner.findViewById(R.id.freq3);
    owner.bandValues[2] = owner.findViewById(R.id.lvl3);
    // band slider/value/title row 4
    owner.sliders[3] = owner.findViewById(R.id.seek4); // assign view
    owner.bandTitles[3] = owner.findViewById(R.id.freq4);
    owner.bandValues[3] = owner.findViewById(R.id.lvl4);
    // band slider/value/title row 5
    owner.sliders[4] = owner.findViewById(R.id.seek5); // assign view
    owner.bandTitles[4] = owner.findViewById(R.id.freq5);
    owner.bandValues[4] = owner.findViewById(R.id.lvl5);
    // band slider/value/title row 6
    owner.sliders[5] = owner.findViewById(R.id.seek6); // assign view
    owner.bandTitles[5] = owner.findViewById(R.id.freq6);
    owner.bandValues[5] = owner.findViewById(R.id.lvl6);
    // band slider/value/title row 7
    owner.sliders[6] = owner.findViewById(R.id.seek7); // assign view
    owner.bandTitles[6] = owner.findViewById(R.id.freq7);
    owner.bandValues[6] = owner.findViewById(R.id.lvl7);
    // band slider/value/title row 8
    owner.sliders[7] = owner.findViewById(R.id.seek8); // assign view
    owner.bandTitles[7] = owner.findViewById(R.id.freq8);
    owner.bandValues[7] = owner.findViewById(R.id.lvl8);
    // band slider/value/title row 9
    owner.sliders[8] = owner.findViewById(R.id.seek9); // assign view
    owner.bandTitles[8] = owner.findViewById(R.id.freq9);
    owner.bandValues[8] = owner.findViewById(R.id.lvl9);
    // band slider/value/title row 10
    owner.sliders[9] = owner.findViewById(R.id.seek10); // assign view
    owner.bandTitles[9] = owner.findViewById(R.id.freq10);
    owner.bandValues[9] = owner.findViewById(R.id.lvl10);
    // band slider/value/title row 0
    owner.sliders[10] = owner.findViewById(R.id.seek0); // assign view
    owner.bandTitles[10] = owner.findViewById(R.id.freq0);
    owner.bandValues[10] = owner.findViewById(R.id.lvl0);
    // -----------------------------------------------------------------------

    owner.boxedLevels = new Integer[10];

    // The band arrays need at least 11 entries. Any exception stops the loop, leaving later bands
    // without default text, levels or listeners.
    for (int i=0; i<11; i++)
    {
        try
        {
            // Assigned default values to the band titles and values -----------
            owner.bandTitles[i].setText(owner.bandsNum[i] + ""); // initial title
            owner.bandValues[i].setText("0"); // initial value
            // -----------------------------------------------------------------

            // Initialize the equalizer bands ----------------------------------
            owner.bandLevels[i] = 0; // initial level for the seek bar
            // Position 15 pairs with level 0. Undo and redo start there too, so the first undo has
            // nothing to change.
            owner.sliderPositions[i] = 15;
            owner.undoLevels[i] = 15;
            owner.redoLevels[i] = 15;
            owner.sliders[i].setOnSeekBarChangeListener(owner);
            owner.sliders[i].setProgress(15); // initial position for the seek bar
            // Sizes read 0 before measurement, so titles and values are only widened once slider 0
            // has a width.
            int w = owner.sliders[0].getWidth();
            int h = owner.presetPanel.getHeight();
            if (w>0)
            {
                owner.bandTitles[i].getLayoutParams().width = w;
                owner.bandValues[i].getLayoutParams().width = w;
                owner.bandTitles[i].setGravity(Gravity.CENTER_HORIZONTAL);
                owner.bandValues[i].setGravity(Gravity.CENTER_HORIZONTAL);
            }
            // Heights of 50 px or less count as unmeasured. Example: h=500 gives 375 when the size
            // was adjusted, 400 otherwise.
            if (h>50)
            {
                // Divisor 4 when the window size was adjusted, else 5
                if (owner.isSizeAdjusted) owner.sliders[i].getLayoutParams().height = h - h/4;
                else owner.sliders[i].getLayoutParams().height = h - h/5;
            }
            // -----------------------------------------------------------------
        }
        catch (Exception e)
        {
            e.printStackTrace();
            break;
        }
    }

    // Keep the parent from intercepting touches on the effect sliders
    owner.bassboostSlider.setOnTouchListener(new LeftSeekTouchListener(this));
    owner.virtualizerSlider.setOnTouchListener(new MiddleSeekTouchListener(this));
    owner.balanceSlider.setOnTouchListener(new RightSeekTouchListener(this));
    // -----------------------------------------------------------------------
    owner.runLoadFlags();

    // isReady is set here only on failure; runApplyPrefs sets its own state otherwise.
    try { owner.runApplyPrefs(); }
    catch (Exception e)
    {
        owner.isReady = true;
        e.printStackTrace();
    }

    // Each startup step has its own try, so one failure does not skip the steps after it.
    try { owner.runRegisterReceiver(); }
    catch (Exception e) {e.printStackTrace();}

    try { owner.runFeaturesAlert(); }
    catch (Exception e) {e.printStackTrace();}

    try { owner.runQuickStartAlert(); }
    catch (Exception e) {e.printStackTrace();}

    try { owner.runRequestPermissions(); }
    catch (Exception e) {e.printStackTrace();}

    // From API 26 a foreground start is used, skipped on API 34 and above and while paused; older
    // versions use a plain start.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
        {
            if (!owner.isPaused) owner.startForegroundService(new Intent(owner, NotifService.class));
        }
    }
    else owner.startService(new Intent(owner, NotifService.class));
    // Runs last, after every earlier step, including ones that threw.
    owner.runAfterSetup();
    }
}
