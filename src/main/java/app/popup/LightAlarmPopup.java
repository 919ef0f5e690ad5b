/*
 * Builds and runs a bottom sheet popup for a light alarm setting. The constructor inflates the
 * layout into a PopupWindow. show() dims the host activity's window to half alpha and shows the
 * sheet at the bottom; the dismiss listener restores full alpha and then notifies the optional
 * DismissCallback. show() and dismiss() both go through checkPopupReady() first, which rebuilds a
 * missing popup and stops them when there is no activity. Callers supply the cancel button's
 * handler, so closing the sheet on cancel is up to them.
 */
package app.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cofe.iclear.R;

import app.permission.BaseActivity;

public class LightAlarmPopup {

    public PopupWindow popupWindow;
    public View contentView;
    public LinearLayout lightAlarmLayout;

    public DismissCallback dismissCallback;

    public interface DismissCallback {
        void onDismissed();
    }

    /**
     * Runs on every dismissal, whether started by dismiss() or by the window itself, so undoing
     * the dimming happens in one place; the callback fires only after alpha and dimAmount are back
     * at 1.0.
     */
    public PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            if (activity == null) {
                System.err.println("FragmentSportsFilChoicePopup-->> Activity is NULL!!");
                return;
            }
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 1.0f;
            params.dimAmount = 1.0f;
            activity.getWindow().setAttributes(params);
            if (dismissCallback != null) {
                dismissCallback.onDismissed();
            }
        }
    };

    /**
     * Prefers the view with id layoutRoot inside the inflated content. Otherwise it climbs from
     * the activity's focused view to its outermost ViewGroup ancestor, or uses the focused view
     * itself when its parent is not a ViewGroup. Returns null when there is neither a layoutRoot
     * nor a focused view.
     */
    public ViewGroup findRootGroup(View contentView) {
        ViewGroup rootGroup = contentView.findViewById(R.id.layoutRoot);
        if (rootGroup == null) {
            View view = activity.getCurrentFocus();
            if (view != null) {
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    rootGroup = (ViewGroup) parent;
                    while ((parent = parent.getParent()) instanceof ViewGroup) {
                        rootGroup = (ViewGroup) parent;
                    }
                } else {
                    rootGroup = (ViewGroup) view;
                }
            }

        }
        return rootGroup;
    }

    /**
     * Returns true only when there is no activity, which tells callers to return at once. A
     * missing popup is rebuilt through initPopup(), and the method then returns false so the
     * caller carries on.
     */
    public final boolean checkPopupReady() {
        if (activity == null) {
            System.err.println("FragmentSportsFilChoicePopup-->> Activity is NULL!!");
            return true;
        }
        if (popupWindow == null) {
            System.err.println("FragmentSportsFilChoicePopup-->> Popup is NULL!!");
            initPopup();
            System.err.println("FragmentSportsFilChoicePopup-->> Popup init!!");
        }
        return false;
    }

    public Activity activity;

    /**
     * With a null activity nothing is inflated, so contentView and popupWindow stay null, and
     * show() and dismiss() then return without acting.
     */
    public LightAlarmPopup(Activity activity) {
        this.activity = activity;
        if (activity == null) return;
        initPopup();
    }

    public LinearLayout getLightAlarmLayout() {
        return lightAlarmLayout;
    }

    public final void initPopup() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.popup_bottom_light_alarm_set, null);
        lightAlarmLayout = contentView.findViewById(R.id.ll_light_alarm);
        BaseActivity.translateViews(findRootGroup(contentView));
        // Full screen width, with the height taken from the content.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style); // 设置动画
        popupWindow.setOnDismissListener(dismissListener);
    }

    public boolean isShowing() {
        // Reads popupWindow without going through checkPopupReady(), so it needs the popup the
        // constructor built.
        return popupWindow.isShowing();
    }

    public void dismiss() {
        if (checkPopupReady()) return;
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void show() {
        if (checkPopupReady()) return;
        // A second show() while the sheet is visible does nothing, so the window is not dimmed
        // again.
        if (popupWindow.isShowing()) return;
        // Dims the whole activity window to half while the sheet is up; dismissListener sets both
        // values back to 1.0.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.5f;
        params.dimAmount = 0.5f;
        activity.getWindow().setAttributes(params);
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    public void setCancelListener(View.OnClickListener listener) {
        contentView.findViewById(R.id.popup_light_alarm_cancel).setOnClickListener(listener);
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }
}
