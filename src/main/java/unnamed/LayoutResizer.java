/*
 * Widens the owner's root layout when it is near-square or portrait, fits the preset list to the
 * remaining room, and may unlock rotation.
 */
package unnamed;

import android.content.pm.ActivityInfo;

import com.lanrodex.eqfy.EQ;

public class LayoutResizer implements Runnable{

    private EQ owner;

    public LayoutResizer(EQ owner) {this.owner = owner;}

    @Override
    public void run()
    {
        try
        {
            // Automatic width resizing
            int rootWidth = owner.rootLayout.getWidth();
            int rootHeight = owner.rootLayout.getHeight();
            // Span from the options button's left edge to the right edge of the slider at index 9.
            int sliderWidth =  owner.sliders[9].getRight() - owner.optionsButton.getLeft();
            if (rootWidth>300 && rootWidth <= rootHeight)
            {
                // E.g. 600x1000 gives ratio 1.67, so width becomes 1000; 600x900 gives 1.5, adding
                // 428 for 1028 and flagging the size as adjusted.
                if ( ((float) rootHeight/rootWidth) >= 1.6)
                    owner.rootLayout.getLayoutParams().width = rootHeight;
                else
                {
                    int additional = (int) (rootWidth / 1.4);
                    owner.rootLayout.getLayoutParams().width = rootWidth + additional;
                    owner.isSizeAdjusted = true;
                }
            }

            if (sliderWidth<rootWidth && sliderWidth>0)
            {
                if (owner.isSizeAdjusted)
                {
                    // Adjusted layouts grow the list by a sixth, e.g. 300 to 350.
                    int total = owner.presetList.getWidth() + owner.presetList.getWidth()/6;
                    owner.presetList.getLayoutParams().width = total;
                    owner.presetList.requestLayout();
                }
                else
                {
                    // The list gets about five sevenths of this room, e.g. 350 to 250.
                    int avail = rootWidth - ( owner.resetButton.getWidth() - 15 + sliderWidth);
                    owner.presetList.getLayoutParams().width =
                            (int) (avail - ((double) avail)/3.5);
                    owner.presetList.requestLayout();
                }
            }
        }
        catch (Exception e) {e.printStackTrace();}

        // Checked outside the try, so it runs even if resizing failed.
        if (owner.prefs.getBoolean("isRotate",false)) {
            // Allow the orientation to follow the device
            owner.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
}
