/*
 * Shows in-progress uploads and lets the user pause, resume or cancel one upload or all of them.
 * The view model's LiveData fills the records list that RecordAdapter draws. The UploadCallback
 * registered with UploadManager in initView updates progress, removes records and marks errors in
 * that same list, and it is unregistered in onDestroy. Pause and resume actions show a loading
 * dialog, which dismissRunnable hides after a delay through the main-thread handler.
 */
package com.sydevia.activity.cloud_store.fragment;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.app.callback.UploadCallback;
import app.core.dialog.DialogUtils;
import com.app.model.UploadState;
import com.app.utils.ViewUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cofe.iclear.R;
import app.base.util.TimeUtils2;
import com.lib.FunSDK;
import app.ui.dialog.loading.LoadingDialogHelper;
import com.xm.csee.databinding.FragmentUploadRecordBinding;
import com.sydevia.activity.cloud_store.viewmodel.UploadRecordViewModel;
import com.sydevia.base.BaseVMFragment;
import com.sydevia.data.LocalUploadRecord;
import com.sydevia.upload.UploadManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class UploadFragment extends BaseVMFragment<FragmentUploadRecordBinding, UploadRecordViewModel> {

    /**
     * Bound to the main looper so that the delayed dismiss runs on the UI thread; onDestroy clears
     * everything pending on it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Handed to RecordAdapter when it is built. The fragment changes this list and then notifies
     * the adapter, and click positions index straight into it.
     */
    public final ArrayList<LocalUploadRecord> records = new ArrayList<>();
    public final BaseQuickAdapter<LocalUploadRecord, BaseViewHolder> adapter = new RecordAdapter(records);
    // Hides the loading dialog once the delay posted by showLoadingDelayed has passed
    public final Runnable dismissRunnable;

    public UploadFragment() {
        super(UploadRecordBindingInflater.INSTANCE, UploadRecordViewModel.class);
        dismissRunnable = () -> dismissLoading(this);
    }

    public final UploadCallback listener = new UploadCallback() {
        @Override
        public void onProgress(ConcurrentHashMap<String, Integer> map) {

            // The index counts every record, not only the matched ones, so it stays equal to the
            // adapter position. Progress is looked up by the record's path.
            int itemIndex = 0;
            for (LocalUploadRecord localUploadRecord : getRecords()) {
                Integer percent = map.get(localUploadRecord.getPath());
                if (percent != null) {
                    // A record that receives progress is also set back to uploading, so a paused
                    // row shows a percentage again once the manager reports progress for it.
                    localUploadRecord.setProgress(percent);
                    localUploadRecord.setState(UploadState.STATE_UPLOAD.getValue());
                    adapter.notifyItemChanged(itemIndex);
                }
                itemIndex++;
            }
        }

        @Override
        public void onRecordRemoved(LocalUploadRecord localUploadRecord) {
            adapter.remove(localUploadRecord);
            FragmentUploadRecordBinding binding = getBinding();
            if (binding != null) {
                TextView actionText = binding.actionText;
                if (actionText != null) {
                    // The all-uploads action is hidden once the list is empty and shown while any
                    // record remains.
                    ViewUtils.setVisible(actionText, getRecords().size() != 0);
                }
            }
        }

        @Override
        public void onRecordError(LocalUploadRecord localUploadRecord) {
            // Records are matched with equals. If several records are equal, all of them are
            // marked as errors, but only the last matching position is redrawn.
            int size = getRecords().size();
            Integer pos = null;
            for (int i = 0; i < size; i++) {
                LocalUploadRecord record = getRecords().get(i);
                if (Intrinsics.areEqual(record, localUploadRecord)) {
                    pos = i;
                    record.setState(UploadState.STATE_ERROR.getValue());
                }
            }
            if (pos != null) {
                adapter.notifyItemChanged(pos);
            }

        }
    };

    /**
     * Static so that dismissRunnable can call it with the fragment captured in the constructor.
     */
    public static final void dismissLoading(UploadFragment fragment) {
        LoadingDialogHelper.getInstance(fragment.getActivity()).dismiss();
    }

    public final void stopAllUploads() {
        // Mask bit 1 replaces the 0 with the default delay, so the dialog stays up for 2000 ms.
        showLoadingDelayedDefault(this, 0L, 1, null);
        UploadManager.UploadHelper.pauseAll();
        // Rows are marked stopped locally right after pauseAll returns, without waiting for any
        // callback from the manager.
        for (LocalUploadRecord record : records) {
            record.setState(UploadState.STATE_STOP.getValue());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Each call posts another dismiss and does not cancel earlier ones, so the first pending
     * dismiss to fire hides the dialog.
     */
    public final void showLoadingDelayed(long delayMillis) {
        LoadingDialogHelper.getInstance(getActivity()).show();
        handler.postDelayed(dismissRunnable, delayMillis);
    }

    @Override
    public void initView() {
        // Refreshing only asks the view model to reload; the records arrive later through the
        // LiveData observer set up at the end of this method.
        refreshRecords();
        UploadManager.UploadHelper.addListener(listener);
        setupRecyclerView();
        FragmentUploadRecordBinding binding = getBinding();
        if (binding != null) {
            TextView actionText = binding.actionText;
            if (actionText != null) {
                actionText.setOnClickListener(view -> onUploadAllClick(this, view));
            }
        }

        UploadRecordViewModel uploadViewModelModel = getViewModel();
        if (uploadViewModelModel != null) {
            LiveData records = uploadViewModelModel.getUploadRecords();
            if (records != null) {
                // The observer is tied to the fragment's lifecycle, and every emission replaces
                // the whole list through onRecordsChanged.
                records.observe(this, (Observer<List>) list -> onRecordsChanged(this, list));
            }
        }
    }

    public static final void onUploadAllClick(UploadFragment fragment, View view) {
        // The action text works as a toggle: selected means everything is paused and the label
        // offers to continue; unselected means uploads are running and the label offers to stop
        // all.
        view.setSelected(!view.isSelected());
        boolean isSelected = view.isSelected();
        TextView textView = null;
        if (isSelected) {
            FragmentUploadRecordBinding binding = fragment.getBinding();
            if (binding != null) {
                textView = binding.actionText;
            }
            if (textView != null) {
                textView.setText(FunSDK.TS("TR_CLOUD_Continue"));
            }
            fragment.stopAllUploads();
        } else {
            FragmentUploadRecordBinding binding = fragment.getBinding();
            if (binding != null) {
                textView = binding.actionText;
            }
            if (textView != null) {
                textView.setText(FunSDK.TS("TR_CLOUD_Cloud_Disk_All_Stop"));
            }
            fragment.startAllUploads();
        }
    }

    public static final void onRecordsChanged(UploadFragment fragment, List list) {
        // The existing list's contents are replaced instead of assigning a new list, so the
        // adapter and the upload callback keep working on the same list.
        fragment.records.clear();
        fragment.records.addAll(list);
        FragmentUploadRecordBinding binding = fragment.getBinding();
        if (binding != null) {
            TextView actionText = binding.actionText;
            if (actionText != null) {
                ViewUtils.setVisible(actionText, fragment.records.size() != 0);
            }
        }
        fragment.adapter.notifyDataSetChanged();
    }

    public final void refreshRecords() {
        UploadRecordViewModel viewModel = getViewModel();
        if (viewModel != null) {
            viewModel.refresh();
        }
    }

    public final void startAllUploads() {
        // Rows are set back to uploading only when UploadManager invokes the callback passed to
        // resumeAll, not straight away.
        showLoadingDelayed(1000L);
        Function0<Unit> onResumed = new Function0<Unit>() {
            final void resumeAll() {
                for (LocalUploadRecord record : getRecords()) {
                    record.setState(UploadState.STATE_UPLOAD.getValue());
                }


                adapter.notifyDataSetChanged();
            }

            @Override
            public Unit invoke() {
                resumeAll();
                return Unit.INSTANCE;
            }
        };
        UploadManager.UploadHelper.resumeAll(onResumed);
    }

    public final void setupRecyclerView() {
        FragmentUploadRecordBinding binding = getBinding();
        RecyclerView recyclerView;
        if (binding == null) {
            recyclerView = null;
        } else {
            recyclerView = binding.recyclerView;
        }
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }

        FragmentUploadRecordBinding targetBinding = getBinding();
        RecyclerView target;
        if (targetBinding == null) {
            target = null;
        } else {
            target = targetBinding.recyclerView;
        }
        if (target != null) {
            target.setAdapter(adapter);
        }

        // Only these two child views send taps to the listener below.
        adapter.addChildClickViewIds(R.id.ivUploadSwitch, R.id.ivCancelTask);
        final OnItemChildClickListener listener = new OnItemChildClickListener() {
            @Override
            public final void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

                // The position indexes records directly because it is the list the adapter draws.
                Object item = records.get(position);
                Intrinsics.checkNotNullExpressionValue(item, "listOf[position]");
                LocalUploadRecord localUploadRecord = (LocalUploadRecord) item;
                int viewId = view.getId();
                if (viewId != R.id.ivCancelTask) {
                    if (viewId == R.id.ivUploadSwitch) {
                        // Rapid repeat taps are dropped before the icon is toggled, so one quick
                        // double tap cannot pause and resume straight away.
                        if (TimeUtils2.isFastClick()) {
                            return;
                        }
                        view.setSelected(!view.isSelected());
                        // Selected shows a paused row (RecordAdapter), so a tap that selects pauses.
                        if (!view.isSelected()) {
                            resumeUpload(localUploadRecord);
                        } else {
                            // Pausing shows the dialog for 1 s, pauses the record in the manager,
                            // marks it stopped, and redraws only this row.
                            showLoadingDelayed(1000L);
                            UploadManager.UploadHelper.pause(localUploadRecord);
                            localUploadRecord.setState(UploadState.STATE_STOP.getValue());
                            adapter.notifyItemChanged(position);
                        }
                    }
                } else {
                    showCancelDialog(localUploadRecord);
                }
            }
        };
        adapter.setOnItemChildClickListener(listener);
        FragmentUploadRecordBinding animatorBinding = getBinding();
        RecyclerView.ItemAnimator itemAnimator;
        RecyclerView rv;
        if (animatorBinding != null && (rv = animatorBinding.recyclerView) != null) {
            itemAnimator = rv.getItemAnimator();
        } else {
            itemAnimator = null;
        }

        // The animator is cast only when it is null or a SimpleItemAnimator. Turning off change
        // animations makes the frequent notifyItemChanged calls from progress updates redraw rows
        // in place instead of cross-fading them.
        if ((itemAnimator == null) ? true : itemAnimator instanceof SimpleItemAnimator) {
            FragmentUploadRecordBinding currentBinding = getBinding();
            RecyclerView.ItemAnimator currentAnimator = null;
            if (currentBinding != null) {
                RecyclerView currentView = currentBinding.recyclerView;
                if (currentView != null) {
                    currentAnimator = currentView.getItemAnimator();
                }
            }
            SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) currentAnimator;

            if (simpleItemAnimator != null) {
                simpleItemAnimator.setSupportsChangeAnimations(false);
            }
        }
    }

    public final void resumeUpload(LocalUploadRecord localUploadRecord) {
        // The row's state is not changed here; it returns to uploading when onProgress next
        // reports this record's path.
        UploadManager.UploadHelper.resume(localUploadRecord);
        showLoadingDelayed(1000L);
    }

    public final void showCancelDialog(LocalUploadRecord localUploadRecord) {
        // The cancel button has no action. On confirm, the task is cancelled in the manager, the
        // row is removed, and the all-uploads action is hidden if nothing is left.
        DialogUtils.showConfirmDialog(this.getContext(), FunSDK.TS("Delete"), FunSDK.TS("TR_CLOUD_Cloud_Disk_Cancel_Task"), FunSDK.TS("cancel"), FunSDK.TS("ok"), null, view -> {
            UploadManager.UploadHelper.cancel(localUploadRecord);
            adapter.remove(localUploadRecord);
            FragmentUploadRecordBinding binding = getBinding();
            if (binding != null) {
                TextView actionText = binding.actionText;
                if (actionText != null) {
                    ViewUtils.setVisible(actionText, records.size() != 0);
                }
            }
        }, false);
    }

    @Override
    public void onDestroy() {
        // Unregistering stops the manager from calling into a destroyed fragment, and clearing the
        // handler drops any pending dialog dismiss.
        UploadManager.UploadHelper.removeListener(listener);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Mask bit 1 means the caller left out the delay, which is then replaced by 2000 ms. For
     * example, stopAllUploads passes 0 with mask 1 and gets 2000.
     */
    public static void showLoadingDelayedDefault(UploadFragment fragment, long delayMillis, int mask, Object unused) {
        if ((mask & 1) != 0) {
            delayMillis = 2000L;
        }
        fragment.showLoadingDelayed(delayMillis);
    }

    public final ArrayList<LocalUploadRecord> getRecords() {
        return records;
    }

    public final BaseQuickAdapter<LocalUploadRecord, BaseViewHolder> getAdapter() {
        return adapter;
    }
}
