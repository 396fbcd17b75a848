/*
 * Starts the EQ activity under Robolectric in a fixed landscape layout, prints its output label,
 * master switch, presets and band readings, then draws the window into a PNG. It runs as a JUnit
 * test or standalone through main.
 */
package com.lanrodex.eqfy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/** Starts the launcher activity EQ inside Robolectric (the phone's stand-in), prints its main screen and writes a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h360dp-land-xhdpi")
public class RunEq {

    public static void main(String[] args) {
        // The exit status is 0 only when the test passed, so a calling script can check the
        // result.
        System.exit(JUnitCore.runClasses(RunEq.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ActivityController<EQ> controller = Robolectric.buildActivity(EQ.class).setup();
        // Runs main-looper tasks posted during setup, so the views hold their settled state before
        // they are read.
        ShadowLooper.idleMainLooper();
        EQ eq = controller.get();
        System.out.println("Output: " + EQ.connectButton.getText() + "   EQ on: " + EQ.masterCheck.isChecked());
        for (int i = 0; i < EQ.presetList.getCount(); i++)
            System.out.println((EQ.presetList.isItemChecked(i) ? " (*) " : " ( ) ") + EQ.presetList.getItemAtPosition(i));
        // Index 10 is printed first, followed by bands 0 to 9.
        for (int i : new int[]{10, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9})
            System.out.println(String.format("%6s %4s dB", eq.bandTitles[i].getText(), eq.bandValues[i].getText()));
        View root = eq.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so this step relies on setup having laid
        // out the window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or opening the stream fails.
        try (FileOutputStream out = new FileOutputStream("target/eq-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/eq-screen.png");
    }
}
