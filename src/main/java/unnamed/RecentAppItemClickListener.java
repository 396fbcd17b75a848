package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.lanrodex.eqfy.ManualConnect;

/**
 Tap on a detected app: connects EQ to it, as the CONNECT button does
 */

public class RecentAppItemClickListener implements AdapterView.OnItemClickListener {

    private ManualConnect owner;

    public RecentAppItemClickListener(ManualConnect owner) {this.owner = owner;}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the listed app is the recorded one ("seTitle")
        new ConnectClickListener(owner).onClick(null, DialogInterface.BUTTON_POSITIVE);
    }
}
