/*
 * A subclass sets view, and usually context through init, before addToParent. The base class only
 * attaches the view and supplies empty hooks for subclasses to override.
 */
package app.main.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A panel about one device that a screen lays over its video: its view, added to a parent when
 * shown, with hooks for being shown again, for the window layout changing and for results.
 */
public abstract class BaseDeviceView {

    public Context context;
    public String deviceId;
    public View view;

    public void init(Context context) {
        this.context = context;
    }

    /** Adds the panel to the parent; where it is there already, it is shown again (onShow). */
    public void addToParent(ViewGroup parent, ViewGroup.LayoutParams params) {
        // view must be set first or this throws. A view that already sits under another parent
        // makes addView throw IllegalStateException.
        if (view.getParent() == parent) {
            onShow();
        } else if (params == null) {
            parent.addView(view);
        } else {
            parent.addView(view, params);
        }
    }

    public void onShow() {
    }

    public void onStateChanged(boolean isSingle) {
    }

    public boolean onResult(int flags, int id, boolean success) {
        return false;
    }
}
