/*
 * Handles the alert dialog's button by saving isAlerted10 as true in the equalizer's shared
 * preferences and then closing the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.lanrodex.eqfy.EQ;

public class Alert10DismissListener implements DialogInterface.OnClickListener {
  //DISMISS THE APP ALERT
    private final EQ equalizer;

    public Alert10DismissListener(EQ equalizer) {
        this.equalizer = equalizer;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // A fresh editor is stored on the equalizer first, so the put and apply below act on it.
        EQ.setPrefEditor(equalizer, EQ.getPrefs(equalizer).edit());
        EQ.getPrefEditor(equalizer).putBoolean("isAlerted10", true);
        EQ.getPrefEditor(equalizer).apply();
        dialogInterface.dismiss();
    }
}
