/*
 * Opens a mail composer through an ACTION_SENDTO intent, with the app name from resources as the
 * subject.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.lanrodex.eqfy.Lic;
import com.lanrodex.eqfy.R;

/**
 Opens the mail composer with the app name as subject
 */

public class ContactClickListener implements View.OnClickListener {

    private Lic owner;

    public ContactClickListener(Lic owner) {this.owner = owner;}

    @Override
    public void onClick(View view) {
        try {
            // The bare mailto URI leaves the recipient empty and limits matching activities to
            // ones that handle mailto.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_SUBJECT, owner.getString(R.string.app_name));
            owner.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // ActivityNotFoundException means no installed app handles mailto, so the user gets a
            // toast; other failures are only logged.
            Toast.makeText(owner.getApplicationContext(), "No email app found", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
