/*
 * Shows the license text resource in an alert dialog with an OK button, built on the owning
 * activity.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.lanrodex.eqfy.Lic;
import com.lanrodex.eqfy.R;

/**
 Shows the license text in a dialog
 */

public class LicenseClickListener implements View.OnClickListener {

    private Lic owner;

    public LicenseClickListener(Lic owner) {this.owner = owner;}

    @Override
    public void onClick(View view) {
        try {
            // Showing a dialog on a finishing activity can fail with a window error, so the click
            // is ignored in that case.
            if (owner.isFinishing()) return;
            new AlertDialog.Builder(owner)
                    .setTitle("License")
                    .setMessage(R.string.license_text)
                    .setPositiveButton("OK", null) // the button dismisses the dialog
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
