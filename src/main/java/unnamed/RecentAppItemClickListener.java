package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.lanrodex.eqfy.ManualConnect;

/**
 Tap on a detected app: connects EQ to it
 */

public class RecentAppItemClickListener implements AdapterView.OnItemClickListener {

    private ManualConnect owner;

    public RecentAppItemClickListener(ManualConnect owner) {this.owner = owner;}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String pkg = null;
        try {
            Object item = parent.getItemAtPosition(position);
            if (item instanceof String) pkg = (String) item;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // same broadcast as the CONNECT button, for the tapped app
        new ConnectClickListener(owner, pkg).onClick(null, DialogInterface.BUTTON_POSITIVE);
    }
}
