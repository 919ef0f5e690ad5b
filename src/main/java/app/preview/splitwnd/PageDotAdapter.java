/*
 * RecyclerView adapter that draws one page dot per entry in a boolean array and marks a dot
 * selected when its flag is true. updateFlags swaps in a new array and redraws every dot, so a
 * caller moves the highlighted page by passing a fresh array.
 */
package app.preview.splitwnd;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cofe.iclear.R;

public class PageDotAdapter extends RecyclerView.Adapter<PageDotAdapter.DotViewHolder> {
    public boolean[] flags;

    public PageDotAdapter(boolean[] flags) {
        this.flags = flags;
    }

    @Override
    public DotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wnd_page, parent, false);
        return new DotViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DotViewHolder holder, int position) {
        // position stays below flags.length because getItemCount reports that length.
        holder.dot.setSelected(flags[position]);
    }

    @Override
    public int getItemCount() {
        // A null array shows no dots.
        return flags == null ? 0 : flags.length;
    }

    public void updateFlags(boolean[] flags) {
        this.flags = flags;
        notifyDataSetChanged();
    }

    public class DotViewHolder extends RecyclerView.ViewHolder {
        public ImageView dot;

        public DotViewHolder(View itemView) {
            super(itemView);
            dot = itemView.findViewById(R.id.iv_dot);
        }
    }
}
