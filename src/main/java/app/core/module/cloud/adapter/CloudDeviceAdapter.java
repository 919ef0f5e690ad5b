/*
 * Keeps its own copy of the list passed to setData and shows each device's name. The item layout's
 * root must be a TextView, since it is cast to one. A click reports the holder's current adapter
 * position and the device at that position to the CloudView.
 */
package app.core.module.cloud.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cofe.iclear.R;
import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.ArrayList;
import java.util.List;

import app.core.module.cloud.contract.CloudView;

/** The devices a cloud service can go to, by name; a click asks the view for the transfer. */
public class CloudDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final CloudView view;
    public final List<SDBDeviceInfo> devices = new ArrayList<>();

    public CloudDeviceAdapter(CloudView view) {
        this.view = view;
    }

    public void setData(List<SDBDeviceInfo> list) {
        devices.clear();
        devices.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_transfer_dev, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(devices.get(position).getDevName());
        // The position is read when the click happens, not at bind time, so an item that has moved
        // since binding reports where it is now.
        holder.itemView.setOnClickListener(v -> view.onTransferRequest(holder.getAdapterPosition(), devices.get(holder.getAdapterPosition())));
    }
}
