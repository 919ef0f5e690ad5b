/*
 * Builds and runs a bottom sheet of media options: record, album, cancel and cloud entries, plus a
 * cloud mode that replaces record and album with cloud video and cloud picture buttons. The
 * constructor inflates the layout into a PopupWindow. show() dims the activity window to half
 * alpha and shows the sheet at the bottom, and the dismiss listener restores full alpha. show()
 * and dismiss() call checkPopupReady() first, which rebuilds a missing popup and stops them when
 * there is no activity. Every option setter works on contentView, so it needs a popup built with a
 * non-null activity.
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
import android.widget.PopupWindow;

import com.cofe.iclear.R;
import com.ui.controls.ButtonCheck;

import app.permission.BaseActivity;

public class MediaChoicePopup {
    public PopupWindow popupWindow;
    public View contentView;

    /**
     * Fires however the sheet was closed, not only through dismiss(), so the dimming set by show()
     * is undone here in every case where an activity exists.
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
        }
    };

    /**
     * Uses the layoutRoot view from the inflated content when it exists. Otherwise it walks up
     * from the activity's focused view to its topmost ViewGroup ancestor, or falls back to the
     * focused view when it has no parent. The result is null when there is no layoutRoot and no
     * focused view.
     */
    public ViewGroup findRootGroup(View contentView) {
        ViewGroup rootGroup = contentView.findViewById(R.id.layoutRoot);
        if (rootGroup == null) {
            View view = activity.getCurrentFocus();
            if (view != null) {
                ViewParent parent = view.getParent();
                if (parent != null) {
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
     * True means "stop": it is returned only when there is no activity. A null popup is rebuilt
     * here, after which false lets show() or dismiss() go on.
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
     * A null activity leaves contentView and popupWindow null; the setters below then have no view
     * to work on.
     */
    public MediaChoicePopup(Activity activity) {
        this.activity = activity;
        if (activity == null) return;
        initPopup();
    }

    /**
     * Each call inflates a fresh layout and replaces contentView, so listeners set on an earlier
     * contentView are not carried over.
     */
    public final void initPopup() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.popup_bottom_media_file_choice, null);
        BaseActivity.translateViews(findRootGroup(contentView));
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style); // 设置动画
        popupWindow.setOnDismissListener(dismissListener);
    }

    public void dismiss() {
        if (checkPopupReady()) return;
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void show() {
        if (checkPopupReady()) return;
        // Returning while the sheet is visible keeps a repeated show() from setting the dim values
        // again.
        if (popupWindow.isShowing()) return;
        // Half alpha and dim while the sheet is up; dismissListener puts both back to 1.0.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.5f;
        params.dimAmount = 0.5f;
        activity.getWindow().setAttributes(params);
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * One listener serves all four entries, so it has to tell them apart by the clicked view's id.
     */
    public void setOptionClickListener(View.OnClickListener listener) {
        contentView.findViewById(R.id.popup_record).setOnClickListener(listener);
        contentView.findViewById(R.id.popup_album).setOnClickListener(listener);
        contentView.findViewById(R.id.popup_cancel).setOnClickListener(listener);
        contentView.findViewById(R.id.popup_cloud).setOnClickListener(listener);
    }

    /**
     * GONE rather than INVISIBLE, so the WRAP_CONTENT sheet shrinks instead of keeping an empty
     * row.
     */
    public void setCloudOptionVisible(boolean visible) {
        contentView.findViewById(R.id.popup_cloud).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The two cloud buttons are ButtonCheck controls with their own callback type, so they take a
     * ButtonCheck.OnButtonClickListener rather than a plain click listener.
     */
    public void setCloudButtonClickListener(ButtonCheck.OnButtonClickListener listener) {
        ((ButtonCheck)contentView.findViewById(R.id.popup_cloud_video)).setOnButtonClick(listener);
        ((ButtonCheck)contentView.findViewById(R.id.popup_cloud_pic)).setOnButtonClick(listener);
    }

    /**
     * The two button pairs never show together: cloud mode shows only cloud video and cloud
     * picture, otherwise only record and album. Cancel and the popup_cloud entry are left as they
     * are; their visibility is controlled by setCloudOptionVisible.
     */
    public void setCloudMode(boolean isCloud) {
        if (isCloud) {
            contentView.findViewById(R.id.popup_record).setVisibility(View.GONE);
            contentView.findViewById(R.id.popup_album).setVisibility(View.GONE);
            contentView.findViewById(R.id.popup_cloud_video).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.popup_cloud_pic).setVisibility(View.VISIBLE);
        } else {
            contentView.findViewById(R.id.popup_record).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.popup_album).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.popup_cloud_video).setVisibility(View.GONE);
            contentView.findViewById(R.id.popup_cloud_pic).setVisibility(View.GONE);
        }
    }
}
