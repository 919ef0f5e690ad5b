/*
 * Lists the devices this account has shared, one row per device with the number of share entries
 * that name it. A tap opens SharedUsersActivity for that device. onCreateView builds the list and
 * a SharedUserPresenter with this fragment as its callback, then refreshList asks for the shares.
 * The answer arrives in onShareResult, which rebuilds devIds and the rows in the same order, so a
 * row's position indexes devIds. Subclasses change the request, the row text and what a tap does.
 */
package com.sydevia.activity.share.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import java.util.ArrayList;
import java.util.List;

import app.main.mvp.share.SharedUserPresenter;
import app.main.mvp.share.model.ShareResult;

/**
 * "My shares": the account's devices that it shared, each with the number of users; a tap opens
 * the device's users.
 */
public class MyShareDevListFragment extends Fragment implements SharedUserPresenter.ShareUserCallback {

    public ListView listView;
    public SharedUserPresenter presenter;
    /**
     * Device ids in row order; the click listener maps a position to an id through this list, so
     * it must stay in step with the adapter's rows.
     */
    public final List<String> devIds = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getContext());
        // position is only valid because onShareResult fills devIds and the rows together.
        listView.setOnItemClickListener((parent, view, position, id) -> onDevClick(devIds.get(position)));
        presenter = new SharedUserPresenter(getContext(), this);
        refreshList();
        return listView;
    }

    @Override
    public void onDestroyView() {
        // Releases the presenter together with the view, before the superclass tears the view
        // down.
        presenter.release();
        super.onDestroyView();
    }

    public void refreshList() {
        presenter.getShareUsers(null);
    }

    public void onDevClick(String devId) {
        startActivity(new Intent(getContext(), SharedUsersActivity.class).putExtra("devId", devId));
    }

    /** A row per device: its name and how many users it is shared with. */
    public String rowOf(MyShareUserInfoBean share, int users) {
        SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(share.devId);
        // Falls back to the bare device id when DataCenter has no info for it, e.g. "abc (2)".
        return (info == null ? share.devId : SDBDeviceInfo.get(info.st_1_Devname)) + " (" + users + ")";
    }

    @Override
    public void onShareResult(ShareResult result) {
        // A failed answer is treated as an empty list, so the view is cleared instead of keeping
        // old rows.
        List<MyShareUserInfoBean> shares = result.isSuccess() ? JSON.parseArray(result.getData(), MyShareUserInfoBean.class) : new ArrayList<>();
        List<String> rows = new ArrayList<>();
        // Cleared before refilling so ids from an earlier answer don't shift the row positions.
        devIds.clear();
        for (MyShareUserInfoBean share : shares) {
            int users = 0;
            // Counts the entries with the same devId across the whole list: for entries A, B, A
            // the first A gets 2 and B gets 1.
            for (MyShareUserInfoBean other : shares) {
                users += other.devId.equals(share.devId) ? 1 : 0;
            }
            // Only the first entry for a device makes a row; its duplicates were already counted
            // above.
            if (!devIds.contains(share.devId)) {
                devIds.add(share.devId);
                rows.add(rowOf(share, users));
            }
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
    }
}
