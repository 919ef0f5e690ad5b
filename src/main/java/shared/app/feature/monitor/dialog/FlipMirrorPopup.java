/*
 * Builds a dialog in code holding two checkboxes whose labels are translated through the SDK. The
 * listeners are attached to clicks, not to check changes, so updateState can set both boxes from
 * the device's answer without calling them back.
 */
package shared.app.feature.monitor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.lib.FunSDK;

/**
 * The live view's picture flip and mirror boxes; a tap tells its listener the box's new state.
 */
public class FlipMirrorPopup extends Dialog {

    public interface OnCheckListener {
        void onChecked(boolean selected);
    }

    public final CheckBox flipBox, mirrorBox;

    public FlipMirrorPopup(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        flipBox = new CheckBox(context);
        flipBox.setText(FunSDK.TS("TR_Flip"));
        mirrorBox = new CheckBox(context);
        mirrorBox.setText(FunSDK.TS("TR_Mirror"));
        layout.addView(flipBox);
        layout.addView(mirrorBox);
        setContentView(layout);
    }

    public void setFlipListener(OnCheckListener listener) {
        // A CheckBox toggles before its click listener runs, so isChecked here is already the new
        // state.
        flipBox.setOnClickListener(v -> listener.onChecked(flipBox.isChecked()));
    }

    public void setMirrorListener(OnCheckListener listener) {
        mirrorBox.setOnClickListener(v -> listener.onChecked(mirrorBox.isChecked()));
    }

    public void updateState(boolean flip, boolean mirror) {
        flipBox.setChecked(flip);
        mirrorBox.setChecked(mirror);
    }

    public boolean isFlipChecked() {
        return flipBox.isChecked();
    }

    public boolean isMirrorChecked() {
        return mirrorBox.isChecked();
    }

    /** Shows the boxes as the device last answered. */
    public void refresh() {
        // Only shows the dialog, and the boxes keep whatever updateState last set.
        show();
    }
}
