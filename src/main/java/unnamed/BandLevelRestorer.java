/*
 * Reapplies the ten stored band levels, indexes 0 to 9, to the equalizer in order, one
 * runSetBandLevel call each.
 */
package unnamed;

import com.lanrodex.eqfy.EQ;

public class BandLevelRestorer implements Runnable {
    private EQ equalizer;

    public BandLevelRestorer(EQ equalizer) {
        this.equalizer = equalizer;
    }

    @Override
    public void run() {
        for (int u = 0; u < 10; u++) EQ.runSetBandLevel(equalizer, u, EQ.getBandLevels(equalizer)[u]);
    }
}
