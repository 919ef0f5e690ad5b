/*
 * A Dialog whose layout is built in code: a label and a stop button. startAlarm resets the count
 * and runs tick, which writes the label and reposts itself every second on the main looper.
 * stopAlarm removes the pending tick and restores the plain label, and stop also dismisses the
 * dialog.
 */
package app.core.presenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;

/**
 * The base station's manual-alarm panel: counts the seconds of a running alarm and offers a stop
 * button whose click goes to the listener the live view sets.
 */
public class WbsPresenter extends Dialog {
    public final TextView timeText;
    public final Button stopButton;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean running;
    public int seconds;
    public final Runnable tick = new Runnable() {
        @Override public void run() {
            // The count is shown before it is incremented, so the first tick reads 0s and the next
            // 1s.
            timeText.setText(FunSDK.TS("TR_Manual_Alarm") + " " + seconds++ + "s");
            handler.postDelayed(this, 1000);
        }
    };

    public WbsPresenter(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        timeText = new TextView(context);
        timeText.setText(FunSDK.TS("TR_Manual_Alarm"));
        stopButton = new Button(context);
        stopButton.setText(FunSDK.TS("TR_Stop"));
        layout.addView(timeText);
        layout.addView(stopButton);
        setContentView(layout);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        stopButton.setOnClickListener(listener);
    }

    public void startAlarm() {
        // Clears any tick already queued, so two loops never run at once and the count starts
        // again from 0.
        stopAlarm();
        running = true;
        seconds = 0;
        // This first tick runs on the caller's thread; later ticks run on the main looper.
        tick.run();
    }

    public void stopAlarm() {
        running = false;
        handler.removeCallbacks(tick);
        timeText.setText(FunSDK.TS("TR_Manual_Alarm"));
    }

    public boolean isRunning() {
        return running;
    }

    public void stop() {
        stopAlarm();
        dismiss();
    }
}
