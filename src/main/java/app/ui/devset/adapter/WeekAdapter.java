/*
 * Shows one TextView per Bundle of the owner's list, with the "selected" flag driving the view's
 * selected state. The adapter reads the list live, so the owner changes a Bundle and calls a
 * notify method to redraw. A click reports the holder's position at the time of the click, not at
 * bind time.
 */
package app.ui.devset.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cofe.iclear.R;

import java.util.List;

/**
 * The weekdays as a row of buttons, each Bundle a day ("name", "selected"); a click goes to the
 * listener with the day's position.
 */
public class WeekAdapter extends RecyclerView.Adapter<WeekAdapter.DayHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public final Context context;
    /**
     * Not copied; the owner's list is the data itself.
     */
    public final List<Bundle> days;
    public OnItemClickListener listener;

    public WeekAdapter(Context context, List<Bundle> days) {
        this.context = context;
        this.days = days;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DayHolder(LayoutInflater.from(context).inflate(R.layout.item_week_day, parent, false));
    }

    @Override
    public void onBindViewHolder(DayHolder holder, int position) {
        holder.name.setText(days.get(position).getString("name"));
        // A missing "selected" key reads as false.
        holder.name.setSelected(days.get(position).getBoolean("selected"));
        // A new click listener is attached on every bind; it reads the listener field at click
        // time, so setting the listener later still works.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // During list changes getAdapterPosition can return NO_POSITION (-1), and that
                // value is passed on as it is.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    public static class DayHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public DayHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_week_day);
        }
    }
}
