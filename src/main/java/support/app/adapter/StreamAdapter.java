/*
 * Feeds a spinner with one ImageView per drawable resource id in icons, and update swaps in a
 * whole new array and refreshes. getItem returns the resource id itself, and getItemId returns the
 * position.
 */
package support.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/** The split-mode spinner's rows: one picture each. */
public class StreamAdapter extends BaseAdapter {
    public final Context context;
    public int[] icons;

    public StreamAdapter(Context context, int[] icons) {
        this.context = context;
        this.icons = icons;
    }

    public void update(int[] icons) {
        this.icons = icons;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        return icons[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the old row only when it is an ImageView; otherwise it makes a new one.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        view.setImageResource(icons[position]);
        return view;
    }
}
