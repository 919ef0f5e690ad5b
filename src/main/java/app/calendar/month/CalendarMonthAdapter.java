/*
 * Grid adapter that shows each CalendarDay as its day-of-month number. A cell's background and
 * text style depend on three inputs: the single selectedDate, the day's own selected and type
 * fields, and the yyyyMMdd keys in selectedDates, which switch the background. Tapping a cell
 * makes it the selected date, redraws the grid and notifies the listener; a long tap only forwards
 * a copy of the date. Styles start from fixed resources, and the TypedArray given to the
 * constructor can override them.
 */
package app.calendar.month;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cofe.iclear.R;

import app.calendar.util.CalendarUtils;
import app.log.AppLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class CalendarMonthAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public Context context;
    public List<CalendarDay> days = new ArrayList();
    public OnDateSelectListener listener;
    public Calendar selectedDate;
    /**
     * Keys are compared with CalendarDay.toString output, so only yyyyMMdd strings match; the
     * Boolean values are never read.
     */
    public HashMap<Object, Boolean> selectedDates;
    public int selectedStyle;
    public int normalStyle;
    public int todayStyle;
    public int disabledStyle;
    public int whiteStyle;
    public int normalBackground;
    public int selectedBackground;

    public void setDays(List<CalendarDay> days) {
        // Replaces the list without calling notifyDataSetChanged, so callers must refresh the grid
        // themselves.
        this.days = days;
    }

    public CalendarMonthAdapter(Context context, TypedArray typedArray, Calendar selectedDate, List<CalendarDay> days) {
        this.selectedStyle = R.style.textView_sp12_green;
        this.normalStyle = R.style.textView_sp12_grey_light;
        this.todayStyle = R.style.textView_sp12_red;
        this.disabledStyle = R.style.textView_sp12_grey_light;
        this.whiteStyle = R.style.textView_sp12_white;
        this.normalBackground = R.drawable.widget_item_calendar_cardview_selector;
        this.selectedBackground = R.drawable.widget_item_calendar_record_cardview_selector;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectedDate = selectedDate;
        this.days = days;
        this.applyStyleAttributes(typedArray);
    }

    public void applyStyleAttributes(TypedArray typedArray) {
        if (typedArray != null) {
            // Array indexes 1 to 5 set the normal background and the disabled, normal, white and
            // selected styles; todayStyle and selectedBackground are never read from the array.
            this.selectedStyle = typedArray.getResourceId(5, R.style.textView_sp12_green);
            this.normalStyle = typedArray.getResourceId(3, R.style.textView_sp12_grey_light);
            this.disabledStyle = typedArray.getResourceId(2, R.style.textView_sp12_grey_light);
            this.whiteStyle = typedArray.getResourceId(4, R.style.textView_sp12_white);
            this.normalBackground = typedArray.getResourceId(1, R.drawable.widget_item_calendar_cardview_selector);
            typedArray.getResourceId(0, R.style.textView_sp12_white);
            // The array is recycled here, so the caller must not use it after passing it in.
            typedArray.recycle();
        }

    }

    public void setSelectedDates(HashMap<Object, Boolean> dates) {
        // Stores a shallow copy, so later edits to the caller's map only reach the grid when this
        // method is called again.
        this.selectedDates = dates != null ? (HashMap) dates.clone() : null;
        this.notifyDataSetChanged();
    }

    public final void setSelectedDate(Calendar date) {
        // Cloned so later changes to the caller's Calendar do not move the selection; date must
        // not be null.
        this.selectedDate = (Calendar) date.clone();
        this.notifyDataSetChanged();
        if (this.listener != null) {
            this.listener.onDateSelected(this.selectedDate);
        }

    }

    public void setSelectedDateQuietly(Calendar date) {
        // Same as setSelectedDate but with no redraw and no listener call.
        this.selectedDate = (Calendar) date.clone();
    }

    public int getCount() {
        return this.days != null && !this.days.isEmpty() ? this.days.size() : 0;
    }

    public CalendarDay getItem(int position) {
        return this.days != null && !this.days.isEmpty() ? (CalendarDay) this.days.get(position) : null;
    }

    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = this.inflater.inflate(R.layout.widget_item_calendar_cardview, parent, false);
            holder.dateText = view.findViewById(R.id.widget_item_calendar_cardview_date);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        final CalendarDay day = this.getItem(position);
        boolean isSelected = CalendarUtils.isSameDay(this.selectedDate, day.date);
        int dayBackground = this.getDayBackground(day);
        // Field 5 is Calendar.DAY_OF_MONTH, so the cell shows only the day number.
        holder.dateText.setText(String.valueOf(day.date.get(5)));
        holder.dateText.setBackgroundResource(dayBackground);
        holder.dateText.setSelected(isSelected);
        // Style precedence: a day flagged selected always wins. A type 0 day gets the white style
        // when it is the selected date or has the marked background, and the disabled style
        // otherwise. Any other day that is the selected date loses its background and takes
        // todayStyle, and the rest get normalStyle. Example: a type 0 day whose key is in
        // selectedDates draws with selectedBackground and white text even when it is not selected.
        if (day.selected) {
            holder.dateText.setTextAppearance(this.context, this.selectedStyle);
        } else if (day.type == 0) {
            if (!isSelected && dayBackground != this.selectedBackground) {
                holder.dateText.setTextAppearance(this.context, this.disabledStyle);
            } else {
                holder.dateText.setTextAppearance(this.context, this.whiteStyle);
            }
        } else if (isSelected) {
            holder.dateText.setBackgroundResource(R.color.transparent);
            holder.dateText.setTextAppearance(this.context, this.todayStyle);
        } else {
            holder.dateText.setTextAppearance(this.context, this.normalStyle);
        }

        // Only type 0 cells are enabled, yet the listeners below are attached to every cell.
        holder.dateText.setEnabled(day.type == 0);
        holder.dateText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // setSelectedDate clones the date, redraws every cell and then calls
                // onDateSelected.
                CalendarMonthAdapter.this.setSelectedDate(day.date);
            }
        });
        holder.dateText.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (CalendarMonthAdapter.this.listener != null) {
                    CalendarMonthAdapter.this.listener.onDateLongClick(v, (Calendar) day.date.clone());
                }

                return true;
            }
        });
        return view;
    }

    /**
     * Returns selectedBackground when the day's yyyyMMdd key is in selectedDates and
     * normalBackground otherwise; when selectedDates is null, every day gets the normal
     * background.
     */
    public final int getDayBackground(CalendarDay day) {
        int resId = this.normalBackground;
        if (this.selectedDates != null && this.selectedDates.containsKey(day.toString())) {
            AppLogger.d("CalendarMonthAdapter", "date:" + day.toString());
            resId = this.selectedBackground;
        }

        return resId;
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder {
        public TextView dateText;
    }

}
