/*
 * Binds each cloud-disk record to an item_uploaded_record row, showing its name, upload time and
 * formatted size. In edit mode each row also shows a check mark, marked when the record is in the
 * shared selected set.
 */
package com.app.feature.cloud.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cofe.iclear.R;
import com.sydevia.data.UploadedCloudRecord;

import java.util.ArrayList;
import java.util.HashSet;

import app.base.util.TimeUtils2;

/**
 * Rows of the files on the cloud disk, paged; in edit mode each row shows whether it is selected.
 */
public class UploadedRecordAdapter extends BaseQuickAdapter<UploadedCloudRecord, BaseViewHolder> implements LoadMoreModule {

    /**
     * The caller's set itself is kept, so selections the screen makes show once rows are bound
     * again.
     */
    public final HashSet<UploadedCloudRecord> selected;
    public boolean editMode;

    public UploadedRecordAdapter(ArrayList<UploadedCloudRecord> records, HashSet<UploadedCloudRecord> selected) {
        super(R.layout.item_uploaded_record, records);
        this.selected = selected;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Binds every row again, so each check mark appears or disappears at once.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, UploadedCloudRecord item) {
        holder.setText(R.id.tvName, item.file_name);
        holder.setText(R.id.tvInfo, item.upload_time + "  " + TimeUtils2.formatSize(item.file_size));
        holder.setGone(R.id.ivCheck, !editMode);
        holder.getView(R.id.ivCheck).setSelected(selected.contains(item));
    }
}
