/*
 * Feeds preset names from the given list into rows built from the eqlv layout. It reuses recycled
 * rows through a RowHolder stored as the view's tag, and dims the text while EQ.presetList is
 * disabled.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrodex.eqfy.EQ;
import com.lanrodex.eqfy.R;

import java.util.List;

public class PresetListAdapter extends BaseAdapter {
    private Context context;
    private List items;
    private LayoutInflater inflater;
    /**
     * Shared across calls and reassigned on every getView, so it only ever refers to the row being
     * bound.
     */
    private RowHolder holder;

    public PresetListAdapter(Context context, List items) {
        super();

        this.items = items;
        this.context = context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is offered; otherwise its cached holder
        // is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.eqlv, parent, false);

            holder = new RowHolder();

            holder.text = convertView.findViewById(R.id.lvEQtxt);

            convertView.setTag(holder);
        } else holder = (RowHolder) convertView.getTag();

        try {
            // Skips binding when the position is past the list's end, leaving the recycled text as
            // it was.
            if (position < items.size()) {
                // Elements must be CharSequence. A failed cast is caught below, and the row keeps
                // its previous text.
                holder.text.setText((CharSequence) items.get(position));

                // Alpha 0.5 while the list is disabled, 1 otherwise.
                if (!EQ.presetList.isEnabled()) holder.text.setAlpha(0.5f);
                else holder.text.setAlpha(1f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
