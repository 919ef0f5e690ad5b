/*
 * Lists found devices in a RecyclerView, one row per DevicePojo showing its deviceName, and
 * reports row taps to an OnItemClickListener. The list only grows: addItem appends and refreshes
 * every row. getItems hands out the backing list itself rather than a copy.
 */
package lib.app.ui.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cofe.iclear.R;
import com.sydevia.data.DevicePojo;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices found nearby, each by its name; a tap tells the listener.
 */
public class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onDeviceItemClick(int position, DevicePojo devicePojo);
    }

    public final Context context;
    public final List<DevicePojo> items = new ArrayList<>();
    public OnItemClickListener listener;

    public DeviceAdapter(Context context) {
        this.context = context;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public List<DevicePojo> getItems() {
        return items;
    }

    public void addItem(DevicePojo item) {
        items.add(item);
        // Rebinds every row, not just the new one. Duplicate devices are appended as given.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses an anonymous subclass because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_found_device, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DevicePojo item = items.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_found_dev_name)).setText(item.deviceName);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at tap time, since the position bound earlier can be stale;
                // item is the one captured at bind time. With no listener set, the tap does
                // nothing.
                listener.onDeviceItemClick(holder.getAdapterPosition(), item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
