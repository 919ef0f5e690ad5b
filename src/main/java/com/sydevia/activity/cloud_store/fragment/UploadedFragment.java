/*
 * Lists records already uploaded to cloud storage, one page at a time, and supports deleting
 * several at once. loadData asks the view model for a page, onRecordsLoaded adds it to the adapter
 * and tells the load-more module whether more pages exist, and onLoadMore moves page forward. A
 * long press enters edit mode: the selected set is shared with UploadedRecordAdapter, and the
 * bottom bar slides in with buttons to cancel, select or clear all, and delete.
 */
package com.sydevia.activity.cloud_store.fragment;

import android.view.ViewPropertyAnimator;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.dialog.DialogUtils;
import com.app.feature.cloud.adapter.UploadedRecordAdapter;
import app.base.utils.ToastHelper;
import com.app.utils.ViewUtils;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.ui.controls.ButtonCheck;
import com.xm.csee.databinding.FragmentUploadedRecordBinding;
import com.xm.csee.databinding.UploadedBarBinding;
import com.sydevia.activity.cloud_store.viewmodel.UploadRecordViewModel;
import com.sydevia.base.BaseVMFragment;
import com.sydevia.data.ListData;
import com.sydevia.data.UploadedCloudRecord;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class UploadedFragment extends BaseVMFragment<FragmentUploadedRecordBinding, UploadRecordViewModel> implements ButtonCheck.OnButtonClickListener,
        OnLoadMoreListener {

    /**
     * Zero-based page number sent with each request; when it is 0, the next result replaces the
     * list instead of being appended.
     */
    public int page;
    public ArrayList<UploadedCloudRecord> records = new ArrayList<>();
    /**
     * Shared with the adapter to mark checked rows; membership depends on the record's equals and
     * hashCode.
     */
    public HashSet<UploadedCloudRecord> selected = new HashSet<>();
    public UploadedRecordAdapter adapter = new UploadedRecordAdapter(records, selected);

    public UploadedFragment() {
        super(UploadedInflater.INSTANCE, UploadRecordViewModel.class);
    }

    public final void setupButtons() {
        FragmentUploadedRecordBinding firstBinding = getBinding();
        if (firstBinding != null) {
            UploadedBarBinding bottomBar = firstBinding.bottomBar;
            if (bottomBar != null) {
                ButtonCheck buttonFirst = bottomBar.buttonFirst;
                if (buttonFirst != null) {
                    buttonFirst.setOnButtonClick(this);
                }
            }
        }

        FragmentUploadedRecordBinding secondBinding = getBinding();
        if (secondBinding != null) {
            UploadedBarBinding bottomBar = secondBinding.bottomBar;
            if (bottomBar != null) {
                ButtonCheck buttonSecond = bottomBar.buttonSecond;
                if (buttonSecond != null) {
                    buttonSecond.setOnButtonClick(this);
                }
            }
        }

        FragmentUploadedRecordBinding thirdBinding = getBinding();
        if (thirdBinding != null) {
            UploadedBarBinding bottomBar = thirdBinding.bottomBar;
            if (bottomBar != null) {
                ButtonCheck buttonThird = bottomBar.buttonThird;
                if (buttonThird != null) {
                    buttonThird.setOnButtonClick(this);
                }
            }
        }

    }

    public final void setupRecyclerView() {
        // A long press adds the row to the selection and shows the bar; returning true consumes
        // the press.
        adapter.setOnItemLongClickListener((quickAdapter, view, position) -> {
            selected.add(records.get(position));
            animateBottomBar(true);
            return true;
        });
        FragmentUploadedRecordBinding binding = getBinding();
        RecyclerView recyclerView = null;
        RecyclerView layoutTarget;
        if (binding == null) {
            layoutTarget = null;
        } else {
            layoutTarget = binding.recyclerView;
        }
        if (layoutTarget != null) {
            layoutTarget.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        FragmentUploadedRecordBinding adapterBinding = getBinding();
        if (adapterBinding != null) {
            recyclerView = adapterBinding.recyclerView;
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
        // The load-more module calls onLoadMore when the list is scrolled to its end.
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        adapter.getLoadMoreModule().setEnableLoadMore(true);
    }

    public final void animateBottomBar(boolean isShow) {
        this.adapter.setEditMode(isShow);
        FragmentUploadedRecordBinding binding = getBinding();
        if (binding != null) {
            UploadedBarBinding bottomBar = binding.bottomBar;
            if (bottomBar != null) {
                RelativeLayout root = bottomBar.getRoot();
                if (root != null) {
                    ViewPropertyAnimator animator = root.animate();
                    if (animator != null) {
                        // The bar is shown at its laid-out position and hidden 100 dp below it;
                        // initView places it at the hidden offset first.
                        ViewPropertyAnimator translated = animator.translationY(isShow ? 0.0F : ViewUtils.dpToPx(100));
                        if (translated != null) {
                            ViewPropertyAnimator timed = translated.setDuration(200L);
                            if (timed != null) {
                                timed.start();
                            }
                        }
                    }
                }
            }
        }

    }

    public final UploadedRecordAdapter getAdapter() {
        return adapter;
    }

    public final ArrayList<UploadedCloudRecord> getRecords() {
        return records;
    }

    public final HashSet<UploadedCloudRecord> getSelected() {
        return selected;
    }

    public final void onRecordsLoaded(ListData<UploadedCloudRecord> data) {
        // Page 0 clears the adapter's data before adding, so a reset replaces the list; later
        // pages are appended.
        if (page == 0) {
            this.adapter.getData().clear();
        }
        List<UploadedCloudRecord> list = data.getList();
        // A null list is added as an empty one, so the load-more state below is still updated.
        this.adapter.addData(list == null ? new ArrayList<UploadedCloudRecord>() : list);
        // The last page marks the end so no more pages are requested; any other page only ends the
        // current loading state.
        if (data.isEndPage()) {
            this.adapter.getLoadMoreModule().loadMoreEnd(false);
        } else {
            this.adapter.getLoadMoreModule().loadMoreComplete();
        }
    }

    public final void reset() {
        // Goes back to page 0, leaves edit mode, and reloads with refresh set so that no last id
        // is sent.
        page = 0;
        animateBottomBar(false);
        loadData(true);
    }

    public final void loadData(boolean refresh) {
        // Continue after the last loaded record unless the list is being refreshed
        Long lastId = !refresh && records.size() != 0 ? Long.valueOf(CollectionsKt.last(records).getFile_id()) : null;
        UploadRecordViewModel model = getViewModel();
        if (model != null) {
            FragmentActivity activity = getActivity();
            Lifecycle lifecycle = getLifecycle();
            model.loadUploadedRecords(activity, lifecycle, page, lastId, new Function1<ListData<UploadedCloudRecord>, Unit>() {
                @Override
                public Unit invoke(ListData<UploadedCloudRecord> it) {
                    onRecordsLoaded(it);
                    return Unit.INSTANCE;
                }
            });
        }
    }

    public final void deleteSelected() {
        UploadRecordViewModel viewModel = this.getViewModel();
        if (viewModel != null) {
            FragmentActivity activity = this.getActivity();
            Function0<Unit> onDeleted = new Function0<Unit>() {
                protected void afterDelete() {
                    // Runs after the view model reports that the delete finished: the selected
                    // rows are dropped locally, and if none remain, reset reloads from page 0.
                    records.removeAll(getSelected());
                    selected.clear();
                    animateBottomBar(false);
                    adapter.notifyDataSetChanged();
                    int remaining = records.size();

                    if (remaining == 0) {
                        reset();
                    }
                }

                @Override
                public Unit invoke() {
                    afterDelete();
                    return Unit.INSTANCE;
                }
            };
            viewModel.deleteRecords(activity, this.selected, onDeleted);
        }
    }

    public final void cancelEdit() {
        this.selected.clear();
        this.animateBottomBar(false);
    }

    public final void showClearDialog() {
        int selectedCount = this.selected.size();
        // At least one record has to be selected; with none, only a toast is shown.
        if (selectedCount == 0) {
            ToastHelper.show(FunSDK.TS("AT_LEAST_ONE"));
        } else {
            DialogUtils.showConfirmDialog(this.getContext(), FunSDK.TS("Delete"), FunSDK.TS("TR_CLOUD_Cloud_Disk_Clear_All_Record"), FunSDK.TS("cancel"), FunSDK.TS("ok"), null, view -> deleteSelected(), false);
        }
    }

    public final void toggleSelectAll() {
        int selectedCount = selected.size();
        boolean allSelected = true;
        // Only the sizes are compared. For example, with 5 records and 5 selected the selection is
        // cleared, and with 3 selected all 5 are selected.
        if (selectedCount != records.size()) {
            allSelected = false;
        }

        if (allSelected) {
            selected.clear();
        } else {
            selected.clear();
            selected.addAll(records);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onButtonClick(ButtonCheck sender, boolean isCheck) {
        Integer id;
        // A null sender, or an id that matches none of the three edit buttons, does nothing.
        if (sender == null) {
            id = null;
        } else {
            id = sender.getId();
        }

        if (id != null && id == R.id.editCancel) {
            this.cancelEdit();
        } else if (id != null && id == R.id.editSelect) {
            this.toggleSelectAll();
        } else if (id != null && id == R.id.editDelete) {
            this.showClearDialog();
        }
        return false;
    }

    @Override
    public void onLoadMore() {
        // The page is increased before loading, so the first load-more call asks for page 1.
        ++this.page;
        this.adapter.getLoadMoreModule().loadMoreToLoading();
        loadDataDefault(this, false, 1, null);
    }

    public static void loadDataDefault(UploadedFragment fragment, boolean refresh, int mask, Object unused) {
        // Mask bit 1 means the caller left out the flag, which then defaults to false.
        if ((mask & 1) != 0) {
            refresh = false;
        }

        fragment.loadData(refresh);
    }

    @Override
    public void initView() {
        setupRecyclerView();
        setupButtons();
        FragmentUploadedRecordBinding binding = getBinding();
        if (binding != null) {
            UploadedBarBinding bottomBar = binding.bottomBar;
            if (bottomBar != null) {
                RelativeLayout root = bottomBar.getRoot();
                if (root != null) {
                    // The bar is made visible but moved 100 dp down just below, so it stays hidden
                    // until a long press animates it in.
                    ViewUtils.setVisible(root, true);
                }
            }
        }

        FragmentUploadedRecordBinding barBinding = getBinding();
        RelativeLayout layout;
        UploadedBarBinding bar;
        if (barBinding != null && (bar = barBinding.bottomBar) != null) {
            layout = bar.getRoot();
        } else {
            layout = null;
        }

        if (layout != null) {
            layout.setTranslationY(ViewUtils.dpToPx(100));
        }

        // The first load uses page 0, and because records is still empty, no last id is sent.
        loadDataDefault(this, false, 1, null);
    }

}
