/*
 * A RecyclerView adapter over the caller's own list of alarm clips, held rather than copied, so
 * the caller notifies after changing it. Each row shows the end of the clip's alarm time and is
 * marked when it sits at selectPosition. A tap moves selectPosition, redraws every row so the old
 * mark clears, and then tells the listener with click type 1 and the new position.
 */
package common.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cofe.iclear.R;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;

import java.util.List;

import common.app.module.alarm.contract.AlarmPicVideoListener;

/** The alarm clips of the day as a strip of times; a tap plays the clip (clickType 1). */
public class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final List<AlarmPicVideoInfo> alarms;
    public final RecyclerView recyclerView;
    public AlarmPicVideoListener listener;
    public String devId;
    /**
     * -1 means no row is marked; getSelectPosition returns the value as it is.
     */
    public int selectPosition = -1;

    public FileListAdapter(Context context, List<AlarmPicVideoInfo> alarms, RecyclerView recyclerView) {
        this.context = context;
        this.alarms = alarms;
        this.recyclerView = recyclerView;
    }

    public void setOnItemListener(AlarmPicVideoListener listener) {
        this.listener = listener;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    @Override
    public int getItemCount() {
        return alarms.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_alarm_file, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String time = alarms.get(position).getAlarmTime();
        ((TextView) holder.itemView.findViewById(R.id.tv_alarm_file_time)).setText(time.substring(time.length() - 8));
        holder.itemView.setSelected(position == selectPosition);
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time rather than taken from the bound position, since rows may have
            // moved since binding.
            selectPosition = holder.getAdapterPosition();
            notifyDataSetChanged();
            // The listener must be set through setOnItemListener before any tap.
            listener.onItemClick(v, 1, selectPosition);
        });
    }
}
