/*
 * Handles the popup menu for one preset row, fixed by position. It renames the preset, saves its
 * bands to a text file, or loads one through a picker. It can also store auto-select preferences,
 * which EqfyEventReceiver reads on headset and Bluetooth events. Preference writes always take a
 * fresh editor stored on the equalizer, then put values and apply.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.lanrodex.eqfy.EQ;
import com.lanrodex.eqfy.R;

import java.io.File;

import static android.os.Build.VERSION.SDK_INT;

public class PresetMenuListener implements PopupMenu.OnMenuItemClickListener {

    private final int position;
    private EQ equalizer;

    public PresetMenuListener(EQ equalizer, int pos) {
        this.equalizer = equalizer;
        this.position = pos;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.rename: {
                // The rename and autoselect toasts below are skipped when there are no preset
                // names.
                if (!EQ.getPresetNames(equalizer).isEmpty())
                EQ.runShowRenameDialog(equalizer, EQ.getPresetNames(equalizer).get(position), position); } break;

            case R.id.save: {
                // On API 23 through 29, saving stops when the storage permission check fails.
                if (SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && SDK_INT < Build.VERSION_CODES.R) if (!EQ.runCheckStoragePermission(equalizer)) break;

                String appName = equalizer.getResources().getString(R.string.app_name);

                // On API 30 and above, the data loss alert is shown first, and the file goes to
                // the app-specific external files directory.
                if (SDK_INT > Build.VERSION_CODES.Q) {
                    EQ.runDataLossAlert(equalizer);

                    File filesDir = new File(equalizer.getExternalFilesDir(null).getAbsolutePath());

                    try {
                        // Only a mkdir failure stops with a toast. A SecurityException is logged
                        // and saving carries on.
                        if (!filesDir.exists()) if (!filesDir.mkdir()) {
                            Toast.makeText(equalizer.getApplicationContext(), "Directory not found!", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }

                    // Defaults to appName plus " preset 3.txt" for position 3. With names present,
                    // a preset called Rock gives "Rock.txt".
                    String fileName = appName + " preset " + position + ".txt";

                    if (!EQ.getPresetNames(equalizer).isEmpty()) fileName = EQ.getPresetNames(equalizer).get(position) + ".txt";

                    File f = new File(filesDir, fileName);

                    // An existing file goes through the replace dialog; otherwise the bands are
                    // written directly.
                    if (f.exists()) {
                        EQ.runShowReplaceDialog(equalizer, f, position);
                        break;
                    } else {
                        EQ.runSaveBandsToFile(equalizer, f, position);
                        break;
                    }
                }

                // For API 29 and below, a folder named appName is used under the external storage
                // root. hasFolder is true when it exists or was just created.
                boolean hasFolder = false;
                File folder = new File(Environment.getExternalStorageDirectory(), appName);
                try {
                    if (!folder.exists()) {
                        hasFolder = folder.mkdir();

                        if (!hasFolder) {
                            Toast.makeText(equalizer.getApplicationContext(), "Saving file to the device storage root folder", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(equalizer.getApplicationContext(), "Folder '" + appName + "' created in the local storage", Toast.LENGTH_SHORT).show();
                        }
                    } else hasFolder = true;
                } catch (SecurityException e) {
                    e.printStackTrace();
                }

                String fileName = appName + " preset " + position + ".txt";
                if (!EQ.getPresetNames(equalizer).isEmpty()) fileName = EQ.getPresetNames(equalizer).get(position) + ".txt";

                File f;
                // If the folder is missing and could not be made, or a SecurityException occurred,
                // the file lands in the storage root itself.
                if (hasFolder) f = new File(folder, fileName);
                else f = new File(folder.getParentFile(), fileName);

                if (f.exists()) {
                    EQ.runShowReplaceDialog(equalizer, f, position);
                } else {
                    EQ.runSaveBandsToFile(equalizer, f, position);
                } } break;

            case R.id.read: {
                // Loading uses the same permission gate as saving.
                if (SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && SDK_INT < Build.VERSION_CODES.R) if (!EQ.runCheckStoragePermission(equalizer)) break;

                // Selects this row first, as a tap would, before a file is chosen.
                EQ.presetList.performItemClick(null, position, -1);

                // API 30 and above use the in-app file dialog instead of the system picker.
                if (SDK_INT > Build.VERSION_CODES.Q) { EQ.runPresetFileDialog(equalizer); break; }

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("text/plain");

                intent.addCategory(Intent.CATEGORY_OPENABLE);

                try {
                    // The result returns under request code 11. If no picker activity exists, the
                    // error is only logged.
                    equalizer.startActivityForResult(Intent.createChooser(intent, "Select saved preset"), 11);
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                } } break;

            case R.id.selWired:
                // EqfyEventReceiver reads these on headset plug state 1 and applies the preset at
                // this position.
                EQ.setPrefEditor(equalizer, EQ.getPrefs(equalizer).edit());
                EQ.getPrefEditor(equalizer).putBoolean("isWiredSelect", true);
                EQ.getPrefEditor(equalizer).putInt("isWiredSelectPos", position);
                EQ.getPrefEditor(equalizer).apply();

                if (!EQ.getPresetNames(equalizer).isEmpty())
                EQ.runShowToast(equalizer, "Autoselect '" + EQ.getPresetNames(equalizer).get(position) + "' when", "Wired Headset connected");

                break;

            // Read on headset plug state 0, unless isWiredAutoClose is set.
            case R.id.desWired:
                EQ.setPrefEditor(equalizer, EQ.getPrefs(equalizer).edit());
                EQ.getPrefEditor(equalizer).putBoolean("isWiredDeselect", true);
                EQ.getPrefEditor(equalizer).putInt("isWiredDeselectPos", position);
                EQ.getPrefEditor(equalizer).apply();

                if (!EQ.getPresetNames(equalizer).isEmpty())
                EQ.runShowToast(equalizer, "Autoselect '" + EQ.getPresetNames(equalizer).get(position) + "' when", "Wired Headset disconnected");

                break;

            // Clears both flags; the stored positions are left as they were.
            case R.id.disWired:
                EQ.setPrefEditor(equalizer, EQ.getPrefs(equalizer).edit());
                EQ.getPrefEditor(equalizer).putBoolean("isWiredSelect", false);
                EQ.getPrefEditor(equalizer).putBoolean("isWiredDeselect", false);
                EQ.getPrefEditor(equalizer).apply();

                EQ.runShowToast(equalizer, "Autoselect disabled for", "Wired Headset");

                break;

            // isBtSelect is what EqfyEventReceiver checks before handling a Bluetooth connection.
            case R.id.selBt:
                EQ.setPrefEditor(equalizer, EQ.getPrefs(equalizer).edit());
                EQ.getPrefEditor(equalizer).putBoolean("isBtSelect", true);
                EQ.getPrefEditor(equalizer).putInt("isBtSelectPos", position);
                EQ.getPrefEditor(equalizer).apply();

                if (!EQ.getPresetNames(equalizer).isEmpty())
                EQ.runShowToast(equalizer, "Autoselect '" + EQ.getPresetNames(equalizer).get(position) + "' when", "Bluetooth Headset connected");

                break;

            // isBtDeselect lets EqfyEventReceiver handle a Bluetooth disconnection.
            case R.id.desBt:
                EQ.setPrefEditor(equalizer, EQ.getPrefs(equalizer).edit());
                EQ.getPrefEditor(equalizer).putBoolean("isBtDeselect", true);
                EQ.getPrefEditor(equalizer).putInt("isBtDeselectPos", position);
                EQ.getPrefEditor(equalizer).apply();

                if (!EQ.getPresetNames(equalizer).isEmpty())
                EQ.runShowToast(equalizer, "Autoselect '" + EQ.getPresetNames(equalizer).get(position) + "' when", "Bluetooth Headset disconnected");

                break;

            // Clears both Bluetooth flags; the stored positions remain.
            case R.id.disBt:
                EQ.setPrefEditor(equalizer, EQ.getPrefs(equalizer).edit());
                EQ.getPrefEditor(equalizer).putBoolean("isBtSelect", false);
                EQ.getPrefEditor(equalizer).putBoolean("isBtDeselect", false);
                EQ.getPrefEditor(equalizer).apply();

                EQ.runShowToast(equalizer, "Autoselect disabled for", "Bluetooth Headset");

                break;
        }

        // Every item, matched or not, is reported as handled.
        return true;
    }
}
