package core.xworld.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/** Opens or shares a local picture or video with the apps that take it. */
public class ShareHelper {

    public final Context context;

    public ShareHelper(Context context) {
        this.context = context;
    }

    public static ShareHelper with(Context context) {
        return new ShareHelper(context);
    }

    public void openImage(String path) {
        start(new Intent(Intent.ACTION_VIEW).setDataAndType(uri(path), "image/*"));
    }

    public void openVideo(String path) {
        start(new Intent(Intent.ACTION_VIEW).setDataAndType(uri(path), "video/*"));
    }

    public void shareImage(String path) {
        start(new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri(path)));
    }

    public void shareVideo(String path) {
        start(new Intent(Intent.ACTION_SEND).setType("video/*").putExtra(Intent.EXTRA_STREAM, uri(path)));
    }

    /** The app's files go to other apps through its file provider: a file URI may not leave the app (Android 7+). */
    public Uri uri(String path) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }

    public void start(Intent intent) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
