/*
 * Dismisses the dialog and then finishes the owning ManualConnect activity; a failed dismiss is
 * only logged, so finish still runs.
 */
package unnamed;

import android.content.DialogInterface;

import com.lanrodex.eqfy.ManualConnect;

/**
 CANCEL button: closes the dialog without connecting
 */

public class CancelClickListener implements DialogInterface.OnClickListener {

    private ManualConnect owner;

    public CancelClickListener(ManualConnect owner) {this.owner = owner;}

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            if (dialogInterface != null) dialogInterface.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        owner.finish();
    }
}
