/*
 * Dialog button handler whose only action is dismissing the dialog; the owner field goes unused
 * here.
 */
package unnamed;

import android.content.DialogInterface;

import com.lanrodex.eqfy.EQ;

public class DismissDialogListener implements DialogInterface.OnClickListener{

    private EQ owner;

    public DismissDialogListener(EQ owner) {this.owner = owner;}

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {dialogInterface.dismiss();}
}
