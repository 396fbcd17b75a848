package unnamed;

import android.content.DialogInterface;

import com.lanrodex.eqfy.ManualConnect;

/**
 Finishes the manual connect activity when its dialog is dismissed
 */

public class ConnectDismissListener implements DialogInterface.OnDismissListener {

    private ManualConnect owner;

    public ConnectDismissListener(ManualConnect owner) {this.owner = owner;}

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (!owner.isFinishing()) owner.finish();
    }
}
