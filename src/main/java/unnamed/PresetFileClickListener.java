/*
 * Loads a preset file tapped in a list into the owner's band sliders, saves the result and reports
 * by toast.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.lanrodex.eqfy.EQ;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PresetFileClickListener implements AdapterView.OnItemClickListener{

    private final File[] files;

    private EQ owner;

    public PresetFileClickListener(EQ owner,File[] files)
    {
        this.owner = owner;
        this.files = files;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int i, long l)
    {
        try
        {
            FileInputStream fis = new FileInputStream(files[i]);
            // Reads at most the first 11 bytes, one per slider index.
            byte[] arr = new byte[11];
            try { fis.read(arr); } finally { fis.close(); }
            // Taken before any slider moves.
            owner.runSaveUndoState();
            for (int j=0; j<11; j++) {
                int b = arr[j];
                // Only bytes 0 to 30 are applied; others, including negative signed bytes, leave
                // that slider as it was.
                if ( b >= 0 && b <= 30) owner.sliders[j].setProgress(b);
            }
            // Stored under "levels" plus the checked list position, e.g. "levels2".
            owner.runSaveBandLevels("levels"+owner.presetList.getCheckedItemPosition());
            owner.showToast("Settings applied","SUCCESS");
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            owner.showToast("Failed to open file","ERROR");
        }
        catch (IOException e)
        {
            e.printStackTrace();
            owner.showToast("Failed to read file","ERROR");
        }
    }
}
