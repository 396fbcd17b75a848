/*
 * Dialog button handler that passes the file and index fixed at construction, not the clicked
 * button's index, to the owner's runSaveBandsToFile, then dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.lanrodex.eqfy.EQ;

import java.io.File;

public class PresetLoadListener implements DialogInterface.OnClickListener{

    private final File file;
    private final int which;

    private EQ owner;

    public PresetLoadListener(EQ owner, File file, int which) {
        this.owner = owner;
        this.file = file;
        this.which = which;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        owner.runSaveBandsToFile(file,which);
        dialog.dismiss();
    }
}
