/*
 * Keeps its own copy of the rows, one selected index and, for edit mode, a map from checked
 * positions to rows. onBindViewHolder draws each row from these and routes taps to onClick: in
 * edit mode it toggles the position in checked and reports whether all rows are checked. Otherwise
 * it moves the selection and passes the click type, 2 for the row or picture and 1 for video, to
 * the listener. Long press, delete and select-all also go to the listener, which must be set
 * before any of them, and all rows share one PicLoader.
 */
package common.app.module.alarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import common.app.helper.PicLoader;
import common.app.module.alarm.contract.AlarmPicVideoListener;

/**
 * A device's alarm messages, one row each (time, event, picture, video, delete): a tap selects the
 * row and opens its picture or video; a long press starts the edit mode, where taps check rows.
 */
public class AlarmPicVideoAdapter extends RecyclerView.Adapter<AlarmPicVideoAdapter.Holder> {

    /**
     * Looks up the five child views once per created row, so binding does not search again.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView time;
        public final TextView event;
        public final TextView pic;
        public final TextView video;
        public final TextView delete;

        public Holder(View view) {
            super(view);
            time = view.findViewById(R.id.tv_alarm_item_time);
            event = view.findViewById(R.id.tv_alarm_item_event);
            pic = view.findViewById(R.id.tv_alarm_item_pic);
            video = view.findViewById(R.id.tv_alarm_item_video);
            delete = view.findViewById(R.id.tv_alarm_item_delete);
        }
    }

    public final Context context;
    public final RecyclerView recyclerView;
    public final List<AlarmPicVideoInfo> alarms = new ArrayList<>();
    /**
     * Keys are the adapter positions when the rows were checked; setData and setEditMode clear the
     * map so old positions never point at new rows.
     */
    public final HashMap<Integer, AlarmPicVideoInfo> checked = new HashMap<>();
    /**
     * One loader for all rows; loadPicture passes devId to it, so setDevId must come first.
     */
    public final PicLoader picLoader = new PicLoader();
    public AlarmPicVideoListener listener;
    public String devId;
    /**
     * -1 means none; setData and setSelection keep it within range, but onClick takes any
     * position.
     */
    public int selected = -1;
    public boolean editMode;
    public boolean pauseLoad;

    public AlarmPicVideoAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    public void setOnItemListener(AlarmPicVideoListener listener) {
        this.listener = listener;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    /** The rows, with the one at position selected (-1: none); whether there are any. */
    public boolean setData(List<AlarmPicVideoInfo> list, int position) {
        alarms.clear();
        alarms.addAll(list);
        checked.clear();
        // A position past the end falls back to -1, so 5 with 3 rows gives -1; a negative position
        // is kept as it is.
        selected = position < alarms.size() ? position : -1;
        notifyDataSetChanged();
        // Tells the caller whether the new list has any rows.
        return !alarms.isEmpty();
    }

    /** Drops the rows (and, with all, the pictures waiting to load). */
    public void clear(boolean all) {
        // Goes through setData, so the checked rows and the selection are cleared and the list is
        // redrawn.
        setData(new ArrayList<>(), -1);
        if (all) {
            // Only the callbacks are dropped; PicLoader's alarm map keeps its entries, and results
            // for them find no callback.
            picLoader.pending.clear();
        }
    }

    public List<AlarmPicVideoInfo> getAlarmList() {
        return alarms;
    }

    public AlarmPicVideoInfo getItem(int position) {
        // Any index outside the list, including -1, returns null instead of throwing.
        return position >= 0 && position < alarms.size() ? alarms.get(position) : null;
    }

    public AlarmPicVideoInfo getSelectedInfo() {
        return getItem(selected);
    }

    public void setSelection(int position) {
        // Same bound as setData: a position past the end clears the selection.
        selected = position < alarms.size() ? position : -1;
        notifyDataSetChanged();
    }

    public int getChannel(int position) {
        // Channel and start time come from the row's AlarmInfo and alarm time, so the position
        // must be in range.
        return alarms.get(position).getAlarmInfo().getChannel();
    }

    public String getStartTime(int position) {
        return alarms.get(position).getAlarmTime();
    }

    public void loadPicture(int position, PicLoader.PicLoadCallback callback) {
        picLoader.load(devId, alarms.get(position).getAlarmInfo(), callback);
    }

    public void setPauseLoad(boolean pauseLoad) {
        this.pauseLoad = pauseLoad;
    }

    public boolean isPauseLoad() {
        return pauseLoad;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Entering or leaving edit mode starts with nothing checked.
        checked.clear();
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public HashMap<Integer, AlarmPicVideoInfo> getCheckedMap() {
        return checked;
    }

    public boolean hasChecked() {
        return !checked.isEmpty();
    }

    public void clearChecked() {
        checked.clear();
        notifyDataSetChanged();
        // Reports false because nothing is checked now.
        listener.updateSelectState(false);
    }

    /** Checks every row, or none when all are checked. */
    public void toggleSelectAll() {
        // The sizes match only when every row is checked, since the keys are distinct positions:
        // with 3 of 3 checked, all are cleared and false is reported; with 2 of 3, all 3 are
        // checked and true is reported.
        boolean all = checked.size() == alarms.size();
        checked.clear();
        // The loop does not run when all were checked, which leaves the map empty.
        for (int i = 0; !all && i < alarms.size(); i++) {
            checked.put(i, alarms.get(i));
        }
        notifyDataSetChanged();
        listener.updateSelectState(!all);
    }

    /** Shows the download state the alarm now has. */
    public void updateAlarmInfo(AlarmInfo info) {
        for (int i = 0; i < alarms.size(); i++) {
            // Matches by identity, so only rows holding the same AlarmInfo object are redrawn,
            // every one of them.
            if (alarms.get(i).getAlarmInfo() == info) {
                notifyItemChanged(i);
            }
        }
    }

    public void refreshDownloadState() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return alarms.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm_pic_video, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AlarmPicVideoInfo info = alarms.get(position);
        AlarmInfo alarm = info.getAlarmInfo();
        holder.time.setText(info.getAlarmTime());
        // While downloadState is 2 the event text gets the progress, so progress 40 adds " 40%".
        holder.event.setText(FunSDK.TS(alarm.getEvent()) + (alarm.downloadState == 2 ? " " + alarm.downloadProgress + "%" : ""));
        // In edit mode the highlight marks the checked rows; otherwise it marks the one selected
        // row.
        holder.itemView.setSelected(editMode ? checked.containsKey(position) : position == selected);
        // Video and delete are hidden in edit mode, so a tap on the row only checks it.
        holder.video.setVisibility(info.isHaveVideo() && !editMode ? View.VISIBLE : View.GONE);
        holder.delete.setVisibility(editMode ? View.GONE : View.VISIBLE);
        // getAdapterPosition is read at tap time, so inserts and removals since binding do not
        // shift the target.
        holder.itemView.setOnClickListener(v -> onClick(v, holder.getAdapterPosition(), 2));
        holder.pic.setOnClickListener(v -> onClick(v, holder.getAdapterPosition(), 2));
        holder.video.setOnClickListener(v -> onClick(v, holder.getAdapterPosition(), 1));
        // The delete click passes the info captured at bind time together with the current
        // position.
        holder.delete.setOnClickListener(v -> listener.onItemDeleteClick(v, info, holder.getAdapterPosition()));
        holder.itemView.setOnLongClickListener(v -> {
            // This only tells the listener; editMode itself changes when setEditMode is called.
            listener.onEditStart(true);
            return true;
        });
    }

    public void onClick(View view, int position, int clickType) {
        if (editMode) {
            // A null from remove means the row was not checked, so it is added; for a checked row
            // the same call unchecks it.
            if (checked.remove(position) == null) {
                checked.put(position, alarms.get(position));
            }
            notifyItemChanged(position);
            // Passes true once every row is checked, as when the third of three rows is checked.
            listener.updateSelectState(checked.size() == alarms.size());
            return;
        }
        selected = position;
        // A full redraw, so the previously selected row loses its highlight.
        notifyDataSetChanged();
        listener.onItemClick(view, clickType, position);
    }
}
