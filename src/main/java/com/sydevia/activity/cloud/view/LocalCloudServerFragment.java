package com.sydevia.activity.cloud.view;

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

import app.base.util.SharedPrefs;

/**
 * The cloud tab of builds without the cloud shop's web page: the account's devices, each with
 * whether it has the cloud service (the preference "xmc.service.support" + device that the main
 * screen keeps).
 */
public class LocalCloudServerFragment extends BaseFragment {

    public BaseQuickAdapter<SDBDeviceInfo, BaseViewHolder> adapter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_cloud_server, container, false);
        adapter = new BaseQuickAdapter<SDBDeviceInfo, BaseViewHolder>(R.layout.item_device, new ArrayList<>()) {
            @Override
            public void convert(BaseViewHolder holder, SDBDeviceInfo item) {
                boolean support = SharedPrefs.getInstance(getContext()).getBoolean("xmc.service.support" + item.getSN(), false);
                holder.setText(R.id.tv_dev_name, item.getDevName())
                        .setText(R.id.tv_dev_state, FunSDK.TS(support ? "TR_Cloud_Service_Supported" : "TR_Cloud_Service_Not_Supported"));
            }
        };
        RecyclerView list = view.findViewById(R.id.rv_cloud_devices);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        adapter.setList(new ArrayList<>(DataCenter.getInstance().getDeviceList()));
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            adapter.setList(new ArrayList<>(DataCenter.getInstance().getDeviceList()));
        }
    }
}
