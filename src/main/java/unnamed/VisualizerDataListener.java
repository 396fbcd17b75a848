/*
 * Forwards both FFT and waveform captures to the same visualizer view, so it receives whichever
 * capture type is enabled; the sampling rate is ignored.
 */
package unnamed;

import android.media.audiofx.Visualizer;

import com.lanrodex.eqfy.EQ;

public class VisualizerDataListener implements Visualizer.OnDataCaptureListener {

    private EQ owner;

    public VisualizerDataListener(EQ owner) {
        this.owner = owner;
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int rate) {owner.visualizerView.updateVisualizer(fft);}

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] wave, int rate) {owner.visualizerView.updateVisualizer(wave);}
}
