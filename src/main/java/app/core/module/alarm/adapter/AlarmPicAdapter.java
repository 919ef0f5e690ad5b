/*
 * Binds each AlarmInfo, wrapped in a SelectableItem, to a square item itemWidth pixels wide. The
 * thumbnail is looked up in the activity's cache directory under a name built from devId and the
 * alarm id. If it is missing and the alarm has a picture, one SDK download to that path is
 * started, and every successful download result redraws the list so the new file gets loaded.
 * requested keeps a path from being asked for twice; refresh clears it and resumes, stop holds new
 * downloads, and release unregisters the SDK id.
 */
package app.core.module.alarm.adapter;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.alarm.AlarmInfo;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.core.module.alarm.contract.AlarmPicCallback;
import app.core.widget.recycler.select.SelectableAdapter;
import app.core.widget.recycler.select.SelectableItem;
import core.app.utils.ImageLoader;

/**
 * A device's alarm pictures as square thumbnails with their times, each thumbnail downloaded
 * through the SDK into the cache, once until refresh(); stop() holds further downloads until then.
 */
public class AlarmPicAdapter extends SelectableAdapter<AlarmPicAdapter.Holder> implements IFunSDKResult {

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final View check;
        public final TextView time;

        public Holder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_alarm_pic);
            check = view.findViewById(R.id.iv_alarm_pic_check);
            time = view.findViewById(R.id.tv_alarm_pic_time);
        }
    }

    public final String devId;
    /**
     * The side of each square item in pixels, also used as the requested thumbnail width and
     * height.
     */
    public final int itemWidth;
    public final AlarmPicCallback callback;
    public final int userId;
    /**
     * Cache paths already sent for download. Failed ones stay in the set as well, so they are not
     * asked for again until refresh.
     */
    public final Set<String> requested = new HashSet<>();
    public volatile boolean stopped;

    public AlarmPicAdapter(String devId, int itemWidth, AlarmPicCallback callback) {
        this.devId = devId;
        this.itemWidth = itemWidth;
        this.callback = callback;
        userId = FunSDK.GetId(0, this);
    }

    public void setAlarms(List<AlarmInfo> alarms) {
        // Builds new SelectableItems, so the selection state of the previous items is lost.
        items.clear();
        for (AlarmInfo alarm : alarms) {
            items.add(new SelectableItem(alarm));
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm_pic, parent, false);
        view.getLayoutParams().width = itemWidth;
        view.getLayoutParams().height = itemWidth;
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AlarmInfo alarm = (AlarmInfo) items.get(position).getData();
        String startTime = alarm.getStartTime();
        // Shows only the text after the first space; for example "x 12:00:05" shows "12:00:05".
        // With no space, indexOf gives -1 and the whole string shows.
        holder.time.setText(startTime == null ? "" : startTime.substring(startTime.indexOf(' ') + 1));
        holder.check.setVisibility(editing ? View.VISIBLE : View.GONE);
        holder.check.setSelected(((SelectableItem) items.get(position)).selected);
        // Including both devId and the alarm id keeps thumbnails of different devices from
        // colliding in the one cache directory.
        File thumb = new File(callback.getActivity().getCacheDir(), "alarm_thumb_" + devId + "_" + alarm.getId() + ".jpg");
        // Holders are recycled, so the image is cleared first; without that, a reused holder would
        // show another alarm's picture until its own loads.
        holder.image.setImageDrawable(null);
        if (thumb.exists()) {
            ImageLoader.loadImage(callback.getActivity(), holder.image, thumb.getPath());
        } else if (alarm.isHavePic() && !stopped && requested.add(thumb.getPath())) {
            FunSDK.DownloadAlarmImage(userId, devId, thumb.getPath(), alarm.getId(), itemWidth, itemWidth, 0);
        }
        bindClicks(holder);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // A successful download rebinds every item. The item whose file now exists loads it, and
        // the others find their paths already in requested.
        if (msg.arg1 >= 0) {
            notifyDataSetChanged();
        }
        return 0;
    }

    /**
     * Also asks again for thumbnails that failed or were held back by stop, since their paths
     * leave requested.
     */
    public void refresh() {
        stopped = false;
        requested.clear();
        notifyDataSetChanged();
    }

    public void stop() {
        stopped = true;
    }

    public void release() {
        FunSDK.UnRegUser(userId);
    }
}
