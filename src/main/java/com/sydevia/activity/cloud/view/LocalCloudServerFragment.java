/*
 * Lists the account's devices from DataCenter in a RecyclerView, each labelled by whether the
 * preference "xmc.service.support" plus its serial is true. loadDevices shows the list at once and
 * then queries CloudDeviceManager for each device; every answer redraws the whole list, so the
 * labels read the preferences again. A tap opens the cloud web page only for a supported device,
 * and the list is loaded again each time the fragment is shown.
 */
package com.sydevia.activity.cloud.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;

import java.util.ArrayList;
import java.util.List;

import app.base.util.SharedPrefs;
import app.base.util.TimeUtils2;
import app.ble.cloud.CloudDeviceManager;

/**
 * The cloud tab of builds without the cloud shop's web page: the account's devices, each with
 * whether it has the cloud service (the preference "xmc.service.support" + device that the main
 * screen keeps as the app server answers). A device with the service opens its cloud page.
 */
public class LocalCloudServerFragment extends BaseFragment {

    public BaseQuickAdapter<SDBDeviceInfo, BaseViewHolder> adapter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_cloud_server, container, false);
        adapter = new BaseQuickAdapter<SDBDeviceInfo, BaseViewHolder>(R.layout.item_row, new ArrayList<>()) {
            @Override
            public void convert(BaseViewHolder holder, SDBDeviceInfo item) {
                // The text key is chosen by isSupported, which is read again on every bind.
                holder.setText(R.id.tv_row_name, item.getDevName())
                        .setText(R.id.tv_row_info, FunSDK.TS(isSupported(item) ? "TR_Cloud_Service_Supported" : "TR_Cloud_Service_Not_Supported"));
            }
        };
        adapter.setOnItemClickListener((a, v, position) -> openCloud(adapter.getItem(position)));
        RecyclerView list = view.findViewById(R.id.rv_cloud_devices);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        loadDevices();
        return view;
    }

    public boolean isSupported(SDBDeviceInfo item) {
        // False until the preference has been written for this serial.
        return SharedPrefs.getInstance(getContext()).getBoolean("xmc.service.support" + item.getSN(), false);
    }

    /** Lists the devices and asks the app server for each one's cloud service. */
    public void loadDevices() {
        // A copy, so the adapter does not hold DataCenter's own list.
        List<SDBDeviceInfo> devices = new ArrayList<>(DataCenter.getInstance().getDeviceList());
        adapter.setList(devices);
        for (SDBDeviceInfo info : devices) {
            // The answer itself is not read; each answer redraws every row, so N devices cause N
            // redraws.
            CloudDeviceManager.getInstance().queryServiceInfo(getContext(), info.getSN(), false, result -> adapter.notifyDataSetChanged(), "xmc.service");
        }
    }

    /** A device with the cloud service opens its cloud page, as the "me" tab's state button does. */
    public void openCloud(SDBDeviceInfo item) {
        // Taps on unsupported devices do nothing.
        if (!isSupported(item)) {
            return;
        }
        // isNewCloudPlatform picks between the two web activities; both get the device serial and
        // the goods type xmc.css, the same type the alarm presenter queries.
        Intent intent = new Intent(getContext(), TimeUtils2.isNewCloudPlatform() ? CloudWebActivity.class : OldCloudWebActivity.class);
        intent.putExtra("devId", item.getSN());
        intent.putExtra("goodsType", "xmc.css");
        startActivity(intent);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloaded on each show, so devices added in the meantime appear.
        if (!hidden) {
            loadDevices();
        }
    }
}
