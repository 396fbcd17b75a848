/*
 * Dialog button handler that only dismisses the dialog; the stored owner reference is never read
 * here.
 */
package unnamed;

import android.content.DialogInterface;

import com.lanrodex.eqfy.EQ;

public class CancelDialogListener implements DialogInterface.OnClickListener{

    private EQ owner;

    public CancelDialogListener(EQ owner) {this.owner = owner;}

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
    }
}
