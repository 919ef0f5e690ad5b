/*
 * Lists IoT gateway devices in a RecyclerView, reusing the channel row layout to show each
 * gateway's name, an online or offline label and an icon for its sub-type. onBindViewHolder looks
 * up each gateway's state, first in stateMap, which updateState fills, then from an
 * IotStateProvider. It passes the online result to bindIcon so the icon matches the label. Delete
 * and row taps go through private handlers to an IotGateWayListener, with the gateway object fixed
 * at bind time.
 */
package app.main.device.channel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.iot.IOTGateWay;

import app.main.manager.device.IotStateProvider;
import app.permission.BaseActivity;
import app.common.ByteUtils;

import java.util.HashMap;
import java.util.List;

public class IotGateWayAdapter extends RecyclerView.Adapter<IotGateWayAdapter.IotGateWayViewHolder> {
    /**
     * Consulted only for gateways with no entry in stateMap.
     */
    public IotStateProvider stateProvider;
    public List<IOTGateWay> gateways;
    /**
     * Filled by updateState and keyed by device ID; an entry here wins over the provider.
     */
    public HashMap<String, Integer> stateMap = new HashMap<>();
    public IotGateWayListener listener;

    public IotGateWayAdapter() {
    }

    @NonNull
    @Override
    public IotGateWayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Same row layout as the channel list, so the view holder looks up the same view IDs.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_channel_list, parent, false);
        BaseActivity.translateViews((ViewGroup) view);
        return new IotGateWayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IotGateWayViewHolder holder,
                  int position) {
        IOTGateWay gateWay = gateways.get(position);
        if (gateWay != null) {
            holder.nameText.setText(gateWay.getName());
            // Every gateway row shows delete and hides add, whatever its state.
            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.addIcon.setVisibility(View.GONE);
            // The state label is set first, and its online result picks the icon variant.
            boolean isOnLine = bindOnlineState(holder, gateWay);
            bindIcon(holder, gateWay, isOnLine);
            // New listeners are set on each bind. They capture this gateway and this position, so
            // a row reports what it was last bound to, and the position does not follow rows that
            // move without a rebind.
            holder.deleteIcon.setOnClickListener(v -> onDeleteClicked(gateWay, v));
            holder.itemView.setOnClickListener(v -> onItemClicked(gateWay, position, v));
        }
        // The first row hides its divider but keeps its space.
        if (position == 0) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return gateways == null ? 0 : gateways.size();
    }

    public void setGateways(List<IOTGateWay> gateways) {
        this.gateways = gateways;
        notifyDataSetChanged();
    }

    /**
     * Looks in stateMap first, then asks the provider, and otherwise uses -1. States 0 and 2 read
     * as offline in red, while 1 and any other value, -1 included, read as online, so a gateway
     * with no known state shows as online. Returns that online result.
     */
    public final boolean bindOnlineState(IotGateWayViewHolder holder, IOTGateWay gateWay) {
        int state;
        if (stateMap.containsKey(gateWay.getDevID())) {
            // Entries put by updateState hold an int, so unboxing them cannot meet null.
            state = stateMap.get(gateWay.getDevID());
        } else if (stateProvider != null) {
            state = stateProvider.getState(gateWay.getDevID());
        } else {
            state = -1;
        }

        switch (state) {
            case 0:
            case 2: {
                holder.stateText.setText(FunSDK.TS("TR_Offline"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.invalid_red));
                return false;
            }
            case 1: {
                holder.stateText.setText(FunSDK.TS("TR_Online"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.theme_color));
                return true;
            }
            default: {
                holder.stateText.setText(FunSDK.TS("TR_Online"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.theme_color));
                return true;
            }
        }
    }

    public final void bindIcon(IotGateWayViewHolder holder, IOTGateWay gateWay, boolean isOnline) {
        // Sub-type arrives as an Object: a String is parsed and an Integer is unboxed. Any other
        // type, null, or a parse failure leaves 0, which draws the unknown icon.
        int subType = 0;
        try {
            if (gateWay.getSubType() instanceof String) {
                subType = ByteUtils.parseInt((String) gateWay.getSubType());
            } else if (gateWay.getSubType() instanceof Integer) {
                subType = (Integer) gateWay.getSubType();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Each sub-type from 1 to 16 has a pair of images, the _sel one when online and the _nor
        // one when offline; for example, sub-type "7" while online draws ic_iot_smoke_sel.
        switch (subType) {
            case 1: { //遥控器
                if (isOnline) {
                    holder.icon.setImageResource(R.drawable.ic_iot_remote_ctrl_sel);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_iot_remote_ctrl_nor);
                }
                break;
            }
            case 2: { //门磁
                if (isOnline) {
                    holder.icon.setImageResource(R.drawable.ic_iot_door_sensor_sel);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_iot_door_sensor_nor);
                }
                break;
            }
            case 3: { //红外
                if (isOnline) {
                    holder.icon.setImageResource(R.drawable.ic_iot_infrared_sel);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_iot_infrared_nor);
                }
                break;
            }
            case 4: { //按钮/门铃
                if (isOnline) {
                    holder.icon.setImageResource(R.drawable.ic_iot_door_bell_sel);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_iot_door_bell_nor);
                }
                break;
            }
            case 5: {  //紧急按钮
                if (isOnline) {
                    holder.icon.setImageResource(R.drawable.ic_iot_emergency_btn_sel);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_iot_emergency_btn_nor);
                }
                break;
            }
            case 6: {  // 温感
                if (isOnline) {
                    holder.icon.setImageResource(R.drawable.ic_iot_temperature_sel);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_iot_temperature_nor);
                }
                break;
            }
            case 7: { //烟感
                if (isOnline) {
                    holder.icon.setImageResource(R.drawable.ic_iot_smoke_sel);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_iot_smoke_nor);
                }
                break;
            }
            case 8: {  // 水感
                if (isOnline) {
                    holder.icon.setImageResource(R.drawable.ic_iot_flooding_sel);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_iot_flooding_nor);
                }
                break;
            }
            case 9: {  //低电量
                if (isOnline) {
                    holder.icon.setImageResource(R.drawable.ic_iot_low_battery_sel);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_iot_low_battery_nor);
                }
                break;
            }
            case 10: { //防拆
                if (isOnline) {
                    holder.icon.setImageResource(R.drawable.ic_iot_anti_tamper_sel);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_iot_anti_tamper_nor);
                }
                break;
            }
            case 11: { // 感呼吸
                if (isOnline) {
                    holder.icon.setImageResource(R.drawable.ic_iot_sense_breath_sel);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_iot_sense_breath_nor);
                }
                break;
            }
            case 12: { //一氧化碳
                if (isOnline) {
                    holder.icon.setImageResource(R.drawable.ic_iot_carbon_monoxide_sel);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_iot_carbon_monoxide_nor);
                }
                break;
            }
            case 13: { //震动
                if (isOnline) {
                    holder.icon.setImageResource(R.drawable.ic_iot_vibration_sel);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_iot_vibration_nor);
                }
                break;
            }
            case 14: { //玻璃
                if (isOnline) {
                    holder.icon.setImageResource(R.drawable.ic_iot_glass_sel);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_iot_glass_nor);
                }
                break;
            }
            case 15: { //电极（金属片）
                if (isOnline) {
                    holder.icon.setImageResource(R.drawable.ic_iot_probe_sel);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_iot_probe_nor);
                }
                break;
            }
            case 16: { //低压
                if (isOnline) {
                    holder.icon.setImageResource(R.drawable.ic_iot_low_voltage_sel);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_iot_low_voltage_nor);
                }
                break;
            }
            // Any sub-type outside 1 to 16 uses the unknown pair.
            default: {
                if (isOnline) {
                    holder.icon.setImageResource(R.drawable.ic_iot_unknown_sel);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_iot_unknown_nor);
                }
                break;
            }
        }
    }

    /**
     * Stores the latest state for the gateway and rebinds every row, since the row for devId is
     * not looked up.
     */
    public void updateState(String devId, int onlineState) {
        // stateMap starts non-null, so this skips only when the field has been set to null.
        if (stateMap != null) {
            stateMap.put(devId, onlineState);
        }
        notifyDataSetChanged();
    }

    public void setListener(IotGateWayListener listener) {
        this.listener = listener;
    }

    private void onDeleteClicked(IOTGateWay gateWay, View v) {
        if (listener != null) {
            listener.onDeleteGateway(gateWay);
        }
    }

    /**
     * The position is the one captured at bind time, not the holder's current adapter position.
     */
    private void onItemClicked(IOTGateWay gateWay, int adapterPosition, View v) {
        if (listener != null) {
            listener.onGatewayClick(gateWay, adapterPosition);
        }
    }

    /**
     * Holds the row views only; click listeners are attached in onBindViewHolder.
     */
    public class IotGateWayViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView nameText;
        public TextView stateText;
        public ImageView deleteIcon;
        public ImageView addIcon;
        public View divider;

        public IotGateWayViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_chn_icon);
            deleteIcon = itemView.findViewById(R.id.iv_delete_chn);
            ImageView nextIcon = itemView.findViewById(R.id.iv_next);
            nameText = itemView.findViewById(R.id.tv_chn_name);
            stateText = itemView.findViewById(R.id.tv_chn_state);
            divider = itemView.findViewById(R.id.view_line);
            addIcon = itemView.findViewById(R.id.iv_add_chn);
        }
    }

    /**
     * Callbacks carry the gateway object itself, so the listener needs no index into the list.
     */
    public interface IotGateWayListener {
        void onGatewayClick(IOTGateWay gateWay, int adapterPosition);
        void onDeleteGateway(IOTGateWay gateWay);
    }
}
