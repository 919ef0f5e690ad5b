/*
 * Lists the devices the presenter loads for one device id, then runs a confirm-and-transfer flow
 * for the device the user picks. onCreateContent binds the views before initData, because initData
 * attaches the adapter to the recycler view. The presenter reports back through the CloudView
 * callbacks: first the device list, then a transfer request for a chosen row, then the transfer
 * result. Two loaders are used: the inherited loading dialog for the list load and LoadingUtil for
 * the transfer.
 */
package com.sydevia.activity.cloud.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.ui.controls.XTitleBar;

import app.basic.DeviceInfoUtils;
import app.core.module.cloud.adapter.CloudDeviceAdapter;
import app.core.module.cloud.contract.CloudView;
import app.core.module.cloud.presenter.CloudPresenter;
import app.core.dialog.DialogUtils;
import app.view.loading.LoadingUtil;
import app.permission.BaseActivity;

import java.util.List;

public class CloudServerActivity extends BaseActivity implements CloudView {
    public XTitleBar titleBar;
    public RecyclerView recyclerView;
    public CloudDeviceAdapter adapter;
    public CloudPresenter presenter;
    public ImageView emptyImage;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cloud_business_transfer_dev_list);

        initViews();
        initData();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onStatusChanged(int eventType) {

    }

    @Override
    public void onDeviceListLoaded(List<SDBDeviceInfo> list) {
        // Closes the loading dialog that initData opened before requesting the list.
        getLoadingDialog().dismiss();
        // The empty image shows for both a null list and an empty list. Only a non-null list
        // replaces the adapter data.
        if (list != null) {
            adapter.setData(list);
            if (list.isEmpty()) {
                emptyImage.setVisibility(View.VISIBLE);
            } else {
                emptyImage.setVisibility(View.GONE);
            }
        } else {
            emptyImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTransferRequest(final int position, SDBDeviceInfo info) {
        // The translated template is filled with the user name and then with the device name
        // twice. The name comes from the device's mac field.
        String tips = String.format(FunSDK.TS("TR_Business_Transfer_Tips"), presenter.getUserName(),
                DeviceInfoUtils.getDeviceName(info.st_0_Devmac),
                DeviceInfoUtils.getDeviceName(info.st_0_Devmac));
        DialogUtils.showConfirmDialog(CloudServerActivity.this, tips,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The transfer starts only after the user confirms, and it uses the row
                        // position the request came with. A null cancel handler means cancelling
                        // does nothing here.
                        LoadingUtil.show();
                        presenter.transfer(position);
                    }
                }, null);
    }

    @Override
    public void onTransferResult( boolean success) {
        LoadingUtil.dismiss();
        if (success) {
            // On success the activity finishes only when the tip dialog's button is pressed. On
            // failure it stays open with a toast.
            DialogUtils.showTipDialog(CloudServerActivity.this, FunSDK.TS("Business_Transfer_s"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            Toast.makeText(this, FunSDK.TS("Business_Transfer_f"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onOperationResult(boolean success) {

    }

    public final void initData() {
        Intent intent = getIntent();
        // With no launch intent the activity finishes before any presenter or adapter exists.
        if (intent == null) {
            finish();
            return;
        }

        String devId = intent.getStringExtra("devId");

        presenter = new CloudPresenter(this);
        presenter.setDevId(devId);

        adapter = new CloudDeviceAdapter(this);
        recyclerView.setAdapter(adapter);

        // 等待框
        getLoadingDialog().show();

        // Runs after the adapter is attached, so onDeviceListLoaded can fill it straight away.
        presenter.loadDevices();
    }

    public final void initViews() {
        titleBar = findViewById(R.id.xb_cloud_business_transfer);
        recyclerView = findViewById(R.id.rv_cloud_business_transfer_dev_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyImage = findViewById(R.id.iv_cloud_business_transfer_dev_list_empty);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }
}
