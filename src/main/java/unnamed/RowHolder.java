/*
 * Caches a row's TextView so PresetListAdapter skips repeated lookups.
 */
package unnamed;

import android.widget.TextView;

class RowHolder {
    TextView text;
}
