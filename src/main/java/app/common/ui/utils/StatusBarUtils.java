/*
 * Adjusts an activity window's status bar: its height, icon shade, colour, and whether content
 * lays out beneath it. Each call changes only its own flag or colour and keeps the other system-UI
 * flags the decor view already has.
 */
package app.common.ui.utils;

import android.content.Context;

public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimen by name; when it is not found, the id is
        // 0 and the height is 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Dark status-bar icons on a light bar (dark true), or light ones. */
    public static void setStatusBarMode(android.app.Activity activity, boolean dark) {
        android.view.View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar flag is set or cleared; the other flags are kept.
        decor.setSystemUiVisibility(dark ? flags | android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** A see-through status bar over the screen's own colours. */
    public static void applyStatusBarStyle(android.app.Activity activity) {
        activity.getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
    }

    public static void setStatusBarColor(android.app.Activity activity, int colorRes) {
        // colorRes is a colour resource id, resolved to a colour value before it is set.
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
    }

    /** The screen's content runs under the status bar. */
    public static void setImmersive(android.app.Activity activity) {
        android.view.View decor = activity.getWindow().getDecorView();
        // Both layout flags are added to those already set, so an earlier light-status-bar choice
        // survives.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
