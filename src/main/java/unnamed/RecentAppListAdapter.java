/*
 * Turns a list of package names into dialog rows, each the eqlv text view showing the app's label
 * with its icon on the left, both looked up through PackageManager. A null list acts as empty, and
 * rows are reused through a RowHolder kept in the view's tag.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrodex.eqfy.R;

import java.util.List;

/**
 Lists detected media apps (label and icon) in the manual connect dialog
 */

public class RecentAppListAdapter extends BaseAdapter {

    private Context owner;
    private List<String> items;
    private LayoutInflater inflater;

    public RecentAppListAdapter(Context owner, List<String> items) {
        super();

        this.owner = owner;
        this.items = items;
        this.inflater = LayoutInflater.from(owner);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null, which getView shows as "Unknown Media".
        if (items == null || position < 0 || position >= items.size()) return null;
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        // Inflated only when no recycled row is offered; the holder spares a findViewById on each
        // rebind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.eqlv, parent, false);

            holder = new RowHolder();
            holder.text = convertView.findViewById(R.id.lvEQtxt);

            convertView.setTag(holder);
        } else holder = (RowHolder) convertView.getTag();

        String pkg = (String) getItem(position);
        // The label starts as the package name and is replaced only if the lookup below succeeds.
        CharSequence label = (pkg == null || pkg.isEmpty()) ? "Unknown Media" : pkg;
        Drawable icon = null;

        try { // unknown package keeps its name and shows no icon
            if (pkg != null && !pkg.isEmpty()) {
                PackageManager pm = owner.getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                label = pm.getApplicationLabel(info);
                icon = pm.getApplicationIcon(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            holder.text.setText(label);
            // Passing a null icon also clears the icon left on a recycled row.
            holder.text.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            if (icon != null) {
                // 8 dp in pixels, e.g. 16 px at density 2.0; this padding only shows between an
                // icon and the text.
                holder.text.setCompoundDrawablePadding((int) (8 * owner.getResources().getDisplayMetrics().density));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
