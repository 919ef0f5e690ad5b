/*
 * Binds each local upload record to one row of the upload list. It shows the thumbnail and file
 * name taken from the record's path, a "sent / total" size line, a percent or paused label, the
 * switch icon's selected state and the progress bar. The total size is read from the file on disk
 * every time a row binds, and the sent amount is worked out from the record's percent.
 */
package com.sydevia.activity.cloud_store.fragment;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.model.UploadState;
import com.app.utils.ViewUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cofe.iclear.R;
import app.base.util.TimeUtils2;
import com.lib.FunSDK;
import com.sydevia.data.LocalUploadRecord;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;

public final class RecordAdapter extends BaseQuickAdapter<LocalUploadRecord, BaseViewHolder> {

    public RecordAdapter(ArrayList<LocalUploadRecord> datas) {
        super(R.layout.item_upload_record, datas);
    }

    @Override
    public void convert(BaseViewHolder holder, LocalUploadRecord item) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");
        TextView tvTitle = (TextView) holder.getView(R.id.tvTitle);
        TextView tvSizeProgress = (TextView) holder.getView(R.id.tvSizeProgress);
        TextView tvProgress = (TextView) holder.getView(R.id.tvProgress);
        ImageView ivUploadSwitch = (ImageView) holder.getView(R.id.ivUploadSwitch);
        ProgressBar progress = (ProgressBar) holder.getView(R.id.progress);
        ImageView ivImage = (ImageView) holder.getView(R.id.ivImage);

        // The path is read again on each bind, so a file that has been deleted shows a total of 0,
        // because File.length() returns 0 for a missing file.
        File file = new File(item.getPath());

        ViewUtils.loadImage(ivImage, item.getPath());
        tvTitle.setText(file.getName());
        if (item.getProgress() == 0) {
            tvSizeProgress.setText("0kb / " + TimeUtils2.formatSize(file.length()));
        } else {
            // The sent size is the percent of the file length, multiplied before dividing and
            // computed as a long because file.length() is a long. For example, 37 percent of a
            // 2,000,000-byte file gives 37 * 2,000,000 / 100 = 740,000 bytes.
            tvSizeProgress.setText(TimeUtils2.formatSize(item.getProgress() * file.length() / 100) + " / "
                    + TimeUtils2.formatSize(file.length()));
        }

        // Only the uploading state shows a percentage; any other state, including stopped and
        // error, shows the paused text. A selected switch icon means a paused row, and
        // UploadFragment relies on this when it toggles the icon.
        if (item.getState() == UploadState.STATE_UPLOAD.getValue()) {
            tvProgress.setText(item.getProgress() + "%");
            ivUploadSwitch.setSelected(false);
        } else {
            tvProgress.setText(FunSDK.TS("TR_CLOUD_Paused"));
            ivUploadSwitch.setSelected(true);
        }
        progress.setProgress(item.getProgress());
    }
}
