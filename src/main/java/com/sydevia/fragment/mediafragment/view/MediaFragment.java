/*
 * Gathers every regular file in each known device's snapshot and record folders, sorts them newest
 * first by modification time and shows them in one list. A row shows the file name, its kind's
 * translated label, its parent folder's name and the modification time. loadFiles runs when the
 * view is created and again each time the tab is shown after being hidden.
 */
package com.sydevia.fragment.mediafragment.view;

import android.content.Context;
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
import com.mobile.main.MyApplication;
import com.sydevia.activity.localset.LocalImageShowActivity;
import com.sydevia.activity.localset.LocalVideoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.base.util.TimeUtils2;

/**
 * The main screen's media tab: the pictures and videos the app saved for the account's devices
 * (MyApplication.getSnapshotPath / getRecordPath), newest first, each with its kind, device and time;
 * a row opens its file in the local picture or video screen.
 */
public class MediaFragment extends BaseFragment {

    public View emptyView;
    public BaseQuickAdapter<File, BaseViewHolder> adapter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media, container, false);
        emptyView = view.findViewById(R.id.tv_media_empty);
        adapter = new BaseQuickAdapter<File, BaseViewHolder>(R.layout.item_row, new ArrayList<>()) {
            @Override
            public void convert(BaseViewHolder holder, File item) {
                File folder = item.getParentFile();
                // The kind comes from the folder name two levels up: a file at snapshot/X/a.jpg is
                // a picture labelled with X, anything else is a video. The click listener below
                // applies the same test, so the two must change together.
                String kind = "snapshot".equals(folder.getParentFile().getName()) ? "TR_Picture" : "TR_Video";
                holder.setText(R.id.tv_row_name, item.getName()).setText(R.id.tv_row_info, FunSDK.TS(kind) + " "
                        + folder.getName() + " " + TimeUtils2.formatDate("yyyy-MM-dd HH:mm:ss", new Date(item.lastModified())));
            }
        };
        adapter.setOnItemClickListener((a, v, position) -> open(getContext(), adapter.getItem(position),
                "snapshot".equals(adapter.getItem(position).getParentFile().getParentFile().getName())));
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
                // Only regular files count. A missing or unreadable folder makes listFiles return
                // null and adds nothing.
                File[] found = new File(path).listFiles(File::isFile);
                files.addAll(Arrays.asList(found == null ? new File[0] : found));
            }
        }
        // Comparing b to a puts the largest lastModified first. Example: times 300, 100, 200
        // become 300, 200, 100.
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        adapter.setList(files);
        emptyView.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** A picture opens in the local picture screen, any other file in the local video screen. */
    public static void open(Context context, File file, boolean picture) {
        // Each screen receives the path under its own extra key. The two keys differ and must stay
        // exactly as written.
        context.startActivity(picture ? new Intent(context, LocalImageShowActivity.class).putExtra("iamgePath", file.getPath())
                : new Intent(context, LocalVideoActivity.class).putExtra("filePath", file.getPath()));
    }

    /** Shown again: what was saved meanwhile is listed. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the tab becomes visible; hiding it leaves the list as it is.
        if (!hidden) {
            loadFiles();
        }
    }
}
