/*
 * A dialog on the dialog_tip layout whose two buttons both go to one click listener; the caller
 * tells the buttons apart by the clicked view's id. The left button is made visible only through
 * setTwoButtonMode.
 */
package app.main.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cofe.iclear.R;

/** A tip with a title and one button (right), or two (left and right) in two-button mode. */
public class TipDialog extends Dialog {

    public View.OnClickListener listener;

    public TipDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_tip);
        // listener is read at click time, so it may be set after construction. A click before
        // setOnButtonClickListener is called throws NullPointerException.
        findViewById(R.id.left_btn).setOnClickListener(v -> listener.onClick(v));
        findViewById(R.id.right_btn).setOnClickListener(v -> listener.onClick(v));
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setRightButtonText(String text) {
        ((TextView) findViewById(R.id.right_btn)).setText(text);
    }

    public void setLeftButtonText(String text) {
        ((TextView) findViewById(R.id.left_btn)).setText(text);
    }

    public void setTwoButtonMode() {
        findViewById(R.id.left_btn).setVisibility(View.VISIBLE);
    }

    public void setContentText(String text) {
        ((TextView) findViewById(R.id.tv_tip_content)).setText(text);
    }

    public void setTitleText(String text) {
        ((TextView) findViewById(R.id.tv_tip_title)).setText(text);
    }

    public void setSize(int width, int height) {
        // Sizes are in pixels, or the LayoutParams constants MATCH_PARENT and WRAP_CONTENT.
        getWindow().setLayout(width, height);
    }

    public void show(Activity activity) {
        show();
    }
}
