/*
 * Copies the content of an incoming intent, if any, into a private "receive" folder and then lists
 * every file kept there. The URI comes from the intent's data or, failing that, its EXTRA_STREAM.
 * An extension derived from the MIME type is appended when the name lacks it. The listing is
 * sorted by modification time, newest first. Each row opens through MediaFragment.open, as a
 * picture when its name guesses to an image type.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileIOUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cofe.iclear.R;
import com.lib.MsgContent;
import com.sydevia.fragment.mediafragment.view.MediaFragment;
import com.ui.controls.XTitleBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.base.util.TimeUtils2;
import app.permission.BaseActivity;

/**
 * A file shared with or opened by the app (extra "receive_file_intent": the intent that brought
 * it) is kept in the app's received-files folder; the screen lists the files kept there, newest
 * first, each opening in the local picture or video screen as in the media tab.
 */
public class ReceiveFileActivity extends BaseActivity {

    public BaseQuickAdapter<File, BaseViewHolder> adapter;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_receive_file);
        ((XTitleBar) findViewById(R.id.receive_file_title)).setLeftClick(this::finish);
        Intent received = getIntent().getParcelableExtra("receive_file_intent");
        // A missing wrapper intent, or one with neither data nor a stream, gives a null URI; then
        // nothing is copied but the folder is still listed.
        Uri uri = received == null ? null : received.getData() != null ? received.getData()
                : received.getParcelableExtra(Intent.EXTRA_STREAM);
        File folder = new File(getFilesDir(), "receive");
        folder.mkdirs();
        if (uri != null) {
            // A content URI's name may lack the extension that tells a picture from a video.
            String name = new File(uri.getLastPathSegment()).getName();
            // resolveType asks for the content's MIME type; e.g. image/jpeg maps to jpg, so a name
            // "123" is saved as "123.jpg" while "photo.jpg" stays as it is.
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(received.resolveType(this));
            try {
                FileIOUtils.writeFileFromIS(new File(folder, extension == null || name.endsWith("." + extension) ? name : name + "." + extension),
                        getContentResolver().openInputStream(uri));
            } catch (FileNotFoundException e) {
                // If the URI cannot be opened the exception is only printed, and the screen goes
                // on to list what is already kept.
                e.printStackTrace();
            }
        }
        File[] found = folder.listFiles(File::isFile);
        // listFiles gives null when the folder cannot be read, which becomes an empty list;
        // subfolders are left out by the isFile filter.
        List<File> files = new ArrayList<>(Arrays.asList(found == null ? new File[0] : found));
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        adapter = new BaseQuickAdapter<File, BaseViewHolder>(R.layout.item_row, files) {
            @Override
            public void convert(BaseViewHolder holder, File item) {
                holder.setText(R.id.tv_row_name, item.getName())
                        .setText(R.id.tv_row_info, TimeUtils2.formatDate("yyyy-MM-dd HH:mm:ss", new Date(item.lastModified())));
            }
        };
        // String.valueOf turns a null guess for an unknown extension into "null", so such files
        // open as non-pictures instead of throwing.
        adapter.setOnItemClickListener((a, v, position) -> MediaFragment.open(this, adapter.getItem(position),
                String.valueOf(URLConnection.guessContentTypeFromName(adapter.getItem(position).getName())).startsWith("image/")));
        RecyclerView list = findViewById(R.id.rv_receive_files);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // The empty-state text shows only when the folder held no files at creation; the list is
        // not reloaded afterwards.
        findViewById(R.id.tv_receive_file).setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
