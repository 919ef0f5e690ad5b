/*
 * A dialog built in code, with a counter text above a close button. start resets the count and
 * posts a runnable that adds one and reposts itself every 1000 ms; stop removes it and dismisses
 * the dialog. The caller supplies the button's action.
 */
package common.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;

/** The alarm-sounding dialog: counts the seconds since start; its button switches the alarm off. */
public class AlarmTipDialog extends Dialog {
    public final TextView timeText;
    public final Button closeButton;
    public int seconds;
    /**
     * Set only by start and cleared only by stop; dismissing the dialog any other way leaves it
     * true.
     */
    public boolean running;
    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Pre-increment: the first run, posted at once by start, shows 1s.
            timeText.setText(FunSDK.TS("TR_Alarming") + " " + ++seconds + "s");
            timeText.postDelayed(this, 1000);
        }
    };

    public AlarmTipDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        timeText = new TextView(context);
        closeButton = new Button(context);
        closeButton.setText(FunSDK.TS("TR_Close_Alarm"));
        layout.addView(timeText);
        layout.addView(closeButton);
        setContentView(layout);
    }

    public void setOnButtonClickListener(android.view.View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void start() {
        seconds = 0;
        running = true;
        // Removes a tick already queued, so a restart does not run two loops that count twice as
        // fast.
        timeText.removeCallbacks(tick);
        timeText.post(tick);
    }

    public void stop() {
        running = false;
        // Without this the tick would keep reposting on timeText after the dialog is gone.
        timeText.removeCallbacks(tick);
        dismiss();
    }

    public boolean isRunning() {
        return running;
    }
}
