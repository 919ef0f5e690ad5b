package com.sydevia.fragment.mediafragment.view;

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
import com.mobile.main.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.base.util.TimeUtils2;

/**
 * The main screen's media tab: the pictures and videos the app saved for the account's devices
 * (MyApplication.getSnapshotPath / getRecordPath), newest first, each with its kind, device and time.
 */
public class MediaFragment extends BaseFragment {

    public View emptyView;
    public BaseQuickAdapter<File, BaseViewHolder> adapter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media, container, false);
        emptyView = view.findViewById(R.id.tv_media_empty);
        adapter = new BaseQuickAdapter<File, BaseViewHolder>(R.layout.item_device, new ArrayList<>()) {
            @Override
            public void convert(BaseViewHolder holder, File item) {
                File folder = item.getParentFile();
                String kind = "snapshot".equals(folder.getParentFile().getName()) ? "TR_Picture" : "TR_Video";
                holder.setText(R.id.tv_dev_name, item.getName()).setText(R.id.tv_dev_state, FunSDK.TS(kind) + " "
                        + folder.getName() + " " + TimeUtils2.formatDate("yyyy-MM-dd HH:mm:ss", new Date(item.lastModified())));
            }
        };
        RecyclerView list = view.findViewById(R.id.rv_media_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        loadFiles();
        return view;
    }

    public void loadFiles() {
        List<File> files = new ArrayList<>();
        for (SDBDeviceInfo info : DataCenter.getInstance().getDeviceList()) {
            for (String path : new String[]{MyApplication.getSnapshotPath(info.getSN()), MyApplication.getRecordPath(info.getSN())}) {
                File[] found = new File(path).listFiles(File::isFile);
                files.addAll(Arrays.asList(found == null ? new File[0] : found));
            }
        }
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        adapter.setList(files);
        emptyView.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Shown again: what was saved meanwhile is listed. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadFiles();
        }
    }
}
