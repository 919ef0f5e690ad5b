/*
 * Each channel's cloud state comes from two per-channel string arrays: enables holds "true" for
 * switched-on channels and expirations holds expiry seconds. The row count is channelCount when
 * positive, else the length of enables. updateChannels replaces both arrays from underscore
 * strings and redraws.
 */
package app.module.feature.cloud.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cofe.iclear.R;
import com.lib.FunSDK;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A device's channels with their cloud service: type 1 in service (until its expiry, in seconds),
 * 2 expired, 3 never opened. A row's click and its button's click go to the listener with the
 * channel and its type.
 */
public class CloudChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnChannelClickListener {
        void onServiceClick(int channel, int type);

        void onItemClick(View view, int channel, int type);
    }

    public final String devId;
    public String[] expirations;
    public String[] enables;
    public int channelCount;
    public OnChannelClickListener listener;

    public CloudChannelAdapter(String devId, String[] expirations, String[] enables) {
        this.devId = devId;
        this.expirations = expirations;
        this.enables = enables;
    }

    /** The channels the device counts; 0 when not known, then the service's list decides. */
    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setOnChannelClickListener(OnChannelClickListener listener) {
        this.listener = listener;
    }

    /** Both lists underscore-separated, per channel. */
    public void updateChannels(String expirationTime, String enableChannel) {
        expirations = expirationTime.split("_");
        enables = enableChannel.split("_");
        notifyDataSetChanged();
    }

    public long expiry(int channel) {
        // Out-of-range channels and entries that are not all digits read as 0. For example, "" or
        // "-1" gives 0, while "12345" parses.
        return channel < expirations.length && expirations[channel].matches("\\d+") ? Long.parseLong(expirations[channel]) : 0;
    }

    public int getType(int channel) {
        if (channel < enables.length && "true".equals(enables[channel])) {
            // A switched-on channel is in service only while its expiry is later than the current
            // time in seconds; at that time or past it, it counts as expired.
            return expiry(channel) > System.currentTimeMillis() / 1000 ? 1 : 2;
        }
        // A channel that is not switched on counts as expired if it has any expiry, and as never
        // opened only when its expiry is 0 or missing.
        return expiry(channel) > 0 ? 2 : 3;
    }

    public int getOpenedChannelCount() {
        int count = 0;
        // The count runs over getItemCount, so when channelCount exceeds the arrays the extra
        // channels read as type 3 and never add to it.
        for (int i = 0; i < getItemCount(); i++) {
            if (getType(i) == 1) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemCount() {
        return channelCount > 0 ? channelCount : enables.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_channel, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is computed once per bind and captured by both click handlers, so a click
        // reports the type shown. Only type 1 shows a date: the expiry seconds times 1000,
        // formatted yyyy-MM-dd in the US locale.
        int type = getType(position);
        View item = holder.itemView;
        ((TextView) item.findViewById(R.id.tv_channel_name)).setText(FunSDK.TS("TR_CHANNEL") + (position + 1));
        ((TextView) item.findViewById(R.id.tv_channel_expire)).setText(type == 1
                ? FunSDK.TS("TR_Expiration_Time") + " " + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(expiry(position) * 1000))
                : FunSDK.TS(type == 2 ? "TR_Expired" : "TR_Not_Opened"));
        TextView service = item.findViewById(R.id.btn_channel_service);
        service.setText(FunSDK.TS(type == 1 ? "TR_Renew" : "TR_Buy"));
        // Both handlers call the listener without a null check, so it must be set before any
        // click. getAdapterPosition reports the row's current position, which can differ from the
        // bound one after moves.
        service.setOnClickListener(v -> listener.onServiceClick(holder.getAdapterPosition(), type));
        item.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition(), type));
    }
}
