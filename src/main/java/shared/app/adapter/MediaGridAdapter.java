/*
 * Shows the function cells of the live-view panel. data holds codes that index NAMES, and each
 * cell shows that key translated through the SDK. setData replaces the whole list. A tap reports
 * the cell's adapter position, not its code, so the listener has to look the code up in data
 * itself.
 */
package shared.app.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;

import java.util.List;

/**
 * The live-view panel's function grid: 0 detect, 1 SD card, 2 preset, 3 flip/mirror, 4 tour.
 */
public class MediaGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The order matters because a code in data is an index here. For example, 2 shows
     * TR_Monitor_Preset, and a code outside 0 to 4 throws when its cell is bound.
     */
    public static final String[] NAMES = {"TR_Monitor_Detect_Track", "TR_Monitor_SD_Card", "TR_Monitor_Preset", "TR_Monitor_Flip_Mirror", "TR_Monitor_Tour"};

    public final Context context;
    public List<Integer> data;
    public OnItemClickListener listener;

    public MediaGridAdapter(Context context, List<Integer> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(List<Integer> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        // Cells are plain TextViews built in code, and setMinHeight takes pixels.
        view.setMinHeight(96);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(FunSDK.TS(NAMES[data.get(position)]));
        // The listener is called directly, so setItemClickListener must run before the first tap.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /** Space (px) around each cell. */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        public final int space;

        public SpaceItemDecoration(int space, Context context) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Each side gets half the space, so two neighbouring cells are a full space apart. For
            // example, 16 gives 8 on every side, 16 between cells and 8 at the grid's edges.
            outRect.set(space / 2, space / 2, space / 2, space / 2);
        }
    }
}
