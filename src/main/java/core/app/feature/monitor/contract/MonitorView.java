package core.app.feature.monitor.contract;

import com.sydevia.dialog.NumberPickDialog;

/** The live view as its presenter talks to it: the number picker it shows and hears. */
public interface MonitorView extends NumberPickDialog.OnNumberPickedListener {
    void showNumberPickDialog(int min, int max, boolean isHorizontal);
}
