/*
 * Renames the custom preset at a fixed list position using the dialog's text field, refreshes the
 * preset list, and saves the new label under "customSet" plus the position.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.lanrodex.eqfy.EQ;

public class CustomSetRenameListener implements DialogInterface.OnClickListener{

    private final int pos;
    private final EditText input;

    private EQ owner;

    public CustomSetRenameListener(EQ owner, EditText input, int pos) {
        this.owner = owner;
        this.input = input;
        this.pos = pos;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String str = input.getText().toString();
        // Empty input or an empty name list leaves everything unchanged; the dialog is still
        // dismissed.
        if (!str.isEmpty() && !owner.presetNames.isEmpty()){
            owner.presetNames.remove(pos);
            owner.presetNames.add(pos,str);
            owner.presetList.setAdapter(new PresetListAdapter(owner,owner.presetNames));
            // Reselects the owner's current preset once the list has its new adapter.
            owner.runSelectPreset(owner.selectedPreset);
            // update label on saved preferences
            owner.prefEditor = owner.prefs.edit();
            owner.prefEditor.putString("customSet"+pos,str);
            owner.prefEditor.apply();
        }
        dialogInterface.dismiss();
    }
}
