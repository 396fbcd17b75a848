/*
 * Handles the overflow popup menu. Settings opens Settings1 for a result, About starts Lic, and
 * every click returns true, so the click counts as consumed.
 */
package unnamed;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.lanrodex.eqfy.EQ;
import com.lanrodex.eqfy.Lic;
import com.lanrodex.eqfy.R;
import com.lanrodex.eqfy.Settings1;

public class OverflowMenuListener implements PopupMenu.OnMenuItemClickListener {

    private EQ equalizer;

    public OverflowMenuListener(EQ equalizer) {
        this.equalizer = equalizer;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.player_settings: {
                // Request code 10 keeps this result apart from the preset picker's code 11 used in
                // PresetMenuListener.
                equalizer.startActivityForResult(new Intent(equalizer.getApplicationContext(), Settings1.class), 10);
            } break;

            case R.id.player_about: {
                equalizer.startActivity(new Intent(equalizer, Lic.class));
            } break;
        }

        return true;
    }
}
