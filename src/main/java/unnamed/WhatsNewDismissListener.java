/*
 * Handles the what's-new dialog's button by setting isNew25 to true, deleting the isNew24 key and
 * closing the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.lanrodex.eqfy.EQ;

public class WhatsNewDismissListener implements DialogInterface.OnClickListener {
    private EQ equalizer;

    public WhatsNewDismissListener(EQ equalizer) {
        this.equalizer = equalizer;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        EQ.setPrefEditor(equalizer, EQ.getPrefs(equalizer).edit());
        EQ.getPrefEditor(equalizer).putBoolean("isNew25", true);
        EQ.getPrefEditor(equalizer).apply();
        // The removal goes on the same editor after its first apply, so the second apply is what
        // commits it.
        EQ.getPrefEditor(equalizer).remove("isNew24");
        EQ.getPrefEditor(equalizer).apply();
        dialogInterface.dismiss();
    }
}
