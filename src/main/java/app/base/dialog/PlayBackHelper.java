package app.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.cofe.iclear.R;

import java.util.Calendar;
import java.util.Date;

import app.permission.BaseActivity;

/**
 * The date picker of a device's files: the chosen day (and channel) goes to the listener.
 */
public class PlayBackHelper {

    public interface OnDateSelectedListener {
        boolean onDateSelected(int type, Date date, String msg, int ch);
    }

    public final Dialog dialog;
    public final Calendar calendar;
    public final DatePicker datePicker;
    public final TextView haveFileText;
    public final TextView noFileText;
    public final int type;
    public int channel;
    public OnDateSelectedListener listener;

    public PlayBackHelper(Activity activity, Calendar calendar, String devId, String fileType, int type, int channel, boolean cloud) {
        this.calendar = (Calendar) calendar.clone();
        this.type = type;
        this.channel = channel;
        dialog = new Dialog(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_date_picker, null);
        BaseActivity.translateViews((android.view.ViewGroup) view);
        dialog.setContentView(view);
        datePicker = view.findViewById(R.id.playback_date_picker);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        haveFileText = view.findViewById(R.id.playback_have_file);
        noFileText = view.findViewById(R.id.playback_no_file);
        view.findViewById(R.id.playback_date_ok).setOnClickListener(v -> {
            this.calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            if (listener != null) {
                listener.onDateSelected(this.type, this.calendar.getTime(), null, this.channel);
            }
            dialog.dismiss();
        });
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }
}
