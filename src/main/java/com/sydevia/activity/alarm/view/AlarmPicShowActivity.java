/*
 * Shows a device's alarm pictures in a three-column grid and lets the user pick several of them to
 * download or delete. onCreateContent binds the views, attaches listeners and then reads the
 * launch extras to build the adapter and presenter, so both are set before any button or callback
 * can use them. A long press or the title bar's right button toggles edit mode, which shows the
 * bottom action bar. The presenter reports delete and download results through the
 * AlarmPicCallback methods. The editMode field records whether select-all is on, not whether edit
 * mode is active.
 */
package com.sydevia.activity.alarm.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.alarm.AlarmPicViewActivity;

import app.core.module.alarm.adapter.AlarmPicAdapter;
import app.core.module.alarm.contract.AlarmPicCallback;
import app.core.module.alarm.presenter.AlarmPicPresenter;
import app.core.util.AppConfigUtils;
import app.core.widget.recycler.select.SelectableAdapter;
import app.core.widget.recycler.select.SelectableItem;
import app.core.widget.recycler.select.ViewItem;
import app.core.task.TaskExecutor;
import app.view.dialog.progress.DialogUtil;
import app.permission.BaseActivity;

import java.util.List;

public class AlarmPicShowActivity extends BaseActivity implements AlarmPicCallback, ButtonCheck.OnButtonClickListener {
    public XTitleBar titleBar;
    public RecyclerView recyclerView;
    public View bottomBar;
    public ButtonCheck downloadButton;
    public ButtonCheck cancelButton;
    public ButtonCheck selectButton;
    public ButtonCheck shareButton;
    public ButtonCheck deleteButton;
    public boolean editMode;
    public AlarmPicAdapter adapter;
    public AlarmPicPresenter presenter;

    /**
     * Needs initViews to have run first, because it reads recyclerView and deleteButton. With no
     * launch intent the activity finishes and builds no adapter or presenter.
     */
    public final void initData() {
        Intent launchIntent = getIntent();
        if (launchIntent == null) {
            finish();
            return;
        }
        String devId = launchIntent.getStringExtra("devId");
        int chnId = launchIntent.getIntExtra("chnId", 0);

        // Runs after initViews, so this per-device check decides the delete button's visibility
        // and overrides the app-wide setting applied there.
        if (DataCenter.getInstance().isDeleteAllowed(devId)) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }

        // Splits the width left after padding on both sides over three columns. For example, a
        // width of 1080 with a padding of 12 gives (1080 - 24) / 3 = 352.
        int itemWidth = (screenWidth - recyclerView.getPaddingStart() * 2) / 3;
        adapter = new AlarmPicAdapter(devId, itemWidth, this);
        recyclerView.setAdapter(adapter);

        presenter = new AlarmPicPresenter(this);
        presenter.setDevId(devId);
        presenter.setChannel(chnId);
        presenter.setAdapter(adapter);

        adapter.setItemClickListener(new SelectableAdapter.ItemClickListener() {
            @Override
            public void onItemSelected(View view, ViewItem viewItem, int position, boolean isEditing) {
                // Toggles edit mode from its current state, so a long press outside edit mode
                // enters it with the pressed item already selected.
                applyEditMode(adapter, !isEditing);
                // 选中当前项
                SelectableItem selectableItem = (SelectableItem) viewItem;
                selectableItem.selected = true;
                adapter.selectItem(position);
            }

            @Override
            public void onItemClick(View view, List<ViewItem> adapter, int position, boolean isEditing) {
                if (isEditing) {
                    return;
                }
                if (adapter != null && position < adapter.size()) {
                    AlarmInfo alarmInfo = (AlarmInfo) adapter.get(position).getData();
                    // Only an alarm with a picture and a non-null id opens the viewer. Any other
                    // item shows a "no picture" toast.
                    if (alarmInfo != null && alarmInfo.isHavePic() && alarmInfo.getId() != null) {
                        Intent intent = new Intent(AlarmPicShowActivity.this, AlarmPicViewActivity.class);
                        intent.putExtra("alarm", alarmInfo);
                        intent.putExtra("devId", devId);
                        intent.putExtra("chnId", chnId);
                        startActivity(intent);
                    } else {
                        Toast.makeText(AlarmPicShowActivity.this,
                                FunSDK.TS("No_Push_Pic"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    public final void initListeners() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // The right title button flips edit mode using the adapter's own editing flag.
                applyEditMode(adapter, !adapter.isEditing());
            }
        });

        downloadButton.setOnButtonClick(this);
        cancelButton.setOnButtonClick(this);
        selectButton.setOnButtonClick(this);
        shareButton.setOnButtonClick(this);
        deleteButton.setOnButtonClick(this);
    }

    public final void initViews() {
        titleBar = findViewById(R.id.alarm_mess_pic_title);
        recyclerView = findViewById(R.id.rv_alarm_pic_show);
        bottomBar = findViewById(R.id.media_edit_bottom);
        downloadButton = findViewById(R.id.edit_download);
        cancelButton = findViewById(R.id.edit_cancle);
        selectButton = findViewById(R.id.edit_select);
        shareButton = findViewById(R.id.edit_share);
        shareButton.setVisibility(View.GONE);
        deleteButton = findViewById(R.id.edit_delete);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        if(!AppConfigUtils.isDeleteAllowed(this)){
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the adapter's editable flag, the bottom bar and the title button state in step.
     * Leaving edit mode also clears the select-all button. The select-all tracking field is reset
     * to false in both directions, so the next select tap always selects every item.
     */
    public final void applyEditMode(SelectableAdapter adapter, boolean editMode) {
        if (adapter != null) {
            adapter.setEditable(editMode);
        }
        if (editMode) {
            bottomBar.setVisibility(View.VISIBLE);
            // The bar's pop-in animation runs only when the bar appears. Hiding it is immediate.
            Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
            bottomBar.startAnimation(anim1);
            titleBar.setRightBtnValue(1);
        } else {
            bottomBar.setVisibility(View.GONE);
            titleBar.setRightBtnValue(0);
            selectButton.setBtnValue(0);
        }
        this.editMode = false;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onCreateContent(Bundle bundle) {
        setContentView(R.layout.activity_alarm_pic_show);

        initViews();
        initListeners();
        initData();
    }

    @Override public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override public void onStatusChanged(int eventType) {

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onDeleteResult(boolean success) {
        // Closes the loading dialog that the delete button opened.
        getLoadingDialog().dismiss();
        if (success) {
            // A count of zero from the presenter makes the activity return RESULT_OK with
            // isDeleteAllMsg set to true and then finish. The toast and the edit-mode reset below
            // still run.
            int total = presenter.deleteItems(adapter.getSelectedItems());
            adapter.removeItems(adapter.getSelectedItems());
            if (total == 0) {
                Intent intent = new Intent();
                intent.putExtra("isDeleteAllMsg",true);
                setResult(RESULT_OK,intent);
                finish();
            }
        }
        Toast.makeText(this, FunSDK.TS(success ? "Delete_S" : "Delete_F"),
                Toast.LENGTH_LONG).show();
        applyEditMode(adapter, false);
    }

    @Override
    public void onDownloadProgress(boolean success, int total, int finished) {
        // Posts to the main looper so the toasts and dialog updates run on the UI thread, whatever
        // thread reports the progress.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A total of 0 means nothing was downloaded. When total equals finished the dialog
                // closes and edit mode ends. Otherwise the remaining count is shown: for example,
                // total 5 and finished 2 give "remain:3".
                if (total == 0) {
                    Toast.makeText(AlarmPicShowActivity.this,
                            FunSDK.TS("download_pic_tip"), Toast.LENGTH_SHORT).show();
                } else if (total == finished) {
                    DialogUtil.dismiss();
                    applyEditMode(adapter, false);
                    Toast.makeText(AlarmPicShowActivity.this,
                            FunSDK.TS("download_completed"), Toast.LENGTH_SHORT).show();
                    adapter.refresh();
                } else {
                    int remain = total - finished;
                    DialogUtil.setTip(FunSDK.TS("remain") + ":" + remain);
                    DialogUtil.setProgress(remain);
                }
            }
        });
    }

    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean checked) {
        switch (buttonCheck.getId()) {
            case R.id.edit_delete:
                getLoadingDialog().show();
                // The presenter returns how many selected items it will delete. At 0 nothing is
                // sent, so the dialog is closed here and a hint is shown, because onDeleteResult
                // will not come.
                int deleteCount = presenter.deleteSelected(adapter.getSelectedItems());
                if (deleteCount == 0) {
                    getLoadingDialog().dismiss();
                    Toast.makeText(this, FunSDK.TS("delete_pic_tip"), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.edit_download:
                // Downloading needs edit mode and at least one selected item. Otherwise only the
                // hint toast appears.
                if (adapter.isEditing()) {
                    List<ViewItem> selectedFiles = adapter.getSelectedItems();
                    if (selectedFiles == null || selectedFiles.isEmpty()) {
                        Toast.makeText(this, FunSDK.TS("download_pic_tip"), Toast.LENGTH_SHORT).show();
                        break;
                    }

                    int total = selectedFiles.size();
                    DialogUtil.show(this, FunSDK.TS("wnd_download"),
                            FunSDK.TS("wnd_download") + ":" + total,
                            FunSDK.TS("remain") + ":" + total,
                            FunSDK.TS("wnd_cancel"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtil.dismiss();
                                }
                            }, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    presenter.cancelTasks();
                                    adapter.refresh();
                                }
                            });
                    DialogUtil.setMax(total);
                    // The Thread is handed to TaskExecutor only as a Runnable. Its body stops the
                    // adapter, then downloads the selected items off the UI thread.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.stop();
                            presenter.downloadItems(adapter.getSelectedItems());
                        }
                    });
                    TaskExecutor.getInstance().execute(thread);
                } else {
                    Toast.makeText(this, FunSDK.TS("download_pic_tip"), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.edit_select:
                // editMode here means "all selected". Starting from false, one tap selects
                // everything and sets the button to 1, and the next tap reverses both.
                adapter.selectAll(!editMode);
                selectButton.setBtnValue(editMode ? 0 : 1);
                editMode = !editMode;
                break;
            case R.id.edit_cancle:
                applyEditMode(adapter, false);
                break;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any running downloads before the adapter is released.
        presenter.cancelTasks();
        adapter.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.stop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Skips the refresh while the download dialog is open, so the grid does not reload while a
        // download is still running.
        if (!DialogUtil.isShowing()) {
            adapter.refresh();
        }
    }
}
