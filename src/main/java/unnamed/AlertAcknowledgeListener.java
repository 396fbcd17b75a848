/*
 * Dialog button handler that records the alert as acknowledged by setting "isAlerted3" to true in
 * the owner's preferences, then closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.lanrodex.eqfy.EQ;

public class AlertAcknowledgeListener implements DialogInterface.OnClickListener {

    private EQ owner;

    public AlertAcknowledgeListener(EQ owner) {this.owner = owner;}

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.prefEditor = owner.prefs.edit();
        owner.prefEditor.putBoolean("isAlerted3", true);
        owner.prefEditor.apply();
        dialogInterface.dismiss();
    }
}
