/*
 * Builder collects the content view, size and dismiss listener, and build wraps them in one
 * PopupWindow; show then anchors it below a view, offset by x and y. The window is created
 * focusable (the constructor's last argument), so it takes touches and key presses while it is
 * open.
 */
package app.core.popup;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A drop-down under a view, built from a content view.
 */
public class SpinnerPopup {

    public final PopupWindow window;

    public SpinnerPopup(PopupWindow window) {
        this.window = window;
    }

    public void show(View anchor, int x, int y) {
        window.showAsDropDown(anchor, x, y);
    }

    public void dismiss() {
        window.dismiss();
    }

    public PopupWindow getPopupWindow() {
        return window;
    }

    public static class Builder {
        public final Context context;
        public View contentView;
        public PopupWindow.OnDismissListener onDismiss;
        /**
         * Width and height stay 0 unless setSize is called. build passes them to PopupWindow as
         * they are, so ViewGroup.LayoutParams.WRAP_CONTENT or MATCH_PARENT work too.
         */
        public int width;
        public int height;

        public Builder(Context context) {
            this.context = context;
        }

        public void setContentView(View view) {
            contentView = view;
        }

        public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
            onDismiss = listener;
        }

        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public SpinnerPopup build() {
            PopupWindow window = new PopupWindow(contentView, width, height, true);
            window.setOnDismissListener(onDismiss);
            return new SpinnerPopup(window);
        }
    }
}
