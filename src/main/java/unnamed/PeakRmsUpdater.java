/*
 * Repeating task that shows the owner's visualizer peak and RMS levels on a label when the owner
 * is not paused and the visualizer is enabled.
 */
package unnamed;

import android.media.audiofx.Visualizer;

import com.lanrodex.eqfy.EQ;

public class PeakRmsUpdater implements Runnable{

    private EQ owner;

    public PeakRmsUpdater(EQ owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try
        {
            if (!owner.isPaused && owner!=null && EQ.barVisual && owner.visualizer != null && owner.visualizer.getEnabled())
            {
                Visualizer.MeasurementPeakRms rms = new Visualizer.MeasurementPeakRms();

                owner.visualizer.getMeasurementPeakRms(rms);

                // Values are millibels; dividing by 100 truncates to whole dB, e.g. -2350 gives
                // -23.
                owner.visualizerLabel.setText("Peak "+rms.mPeak/100+"dB, RMS "+rms.mRms/100+"dB");
            }
        }
        catch (IllegalStateException e) {e.printStackTrace();}
        catch (NullPointerException e) {e.printStackTrace();}
        // Reposted every second regardless of caught errors.
        owner.handle.postDelayed(this,1000);
    }
}
