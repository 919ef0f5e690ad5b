/*
 * Wraps a path in a file Uri and an ACTION_VIEW or ACTION_SEND intent with a wildcard image or
 * video type. Every intent then goes through a system chooser, and with is a shortcut for the
 * constructor.
 */
package core.xworld.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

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
        start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)), "image/*"));
    }

    public void openVideo(String path) {
        start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)), "video/*"));
    }

    public void shareImage(String path) {
        start(new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path))));
    }

    public void shareVideo(String path) {
        start(new Intent(Intent.ACTION_SEND).setType("video/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path))));
    }

    public void start(Intent intent) {
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the chooser. A null
        // title leaves the platform's default chooser title.
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
