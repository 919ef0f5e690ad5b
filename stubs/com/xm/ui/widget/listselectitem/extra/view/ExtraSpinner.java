/*
 * setData builds one TextView row per name and reapplies the earlier selection by index. A row
 * click selects that row and reports its index, name and value. setValue selects the last equal
 * value, and the getters return null while selected is -1.
 */
package com.xm.ui.widget.listselectitem.extra.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lib.ui.widget.select.extra.spinner.listener.ExtraSpinnerItemListener;

/**
 * Stand-in for the vendor UI library's drop-down choice list (served by no registry): one row per
 * name, the selected one marked; a click selects and tells the listener.
 */
public class ExtraSpinner<T> extends LinearLayout {

    public String[] names = new String[0];
    public T[] values;
    public int selected = -1;
    public ExtraSpinnerItemListener<T> listener;

    public ExtraSpinner(Context context) {
        this(context, null);
    }

    public ExtraSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public boolean darkMode;

    /** White rows on a dark background. */
    public void setIsDarkMode(boolean dark) {
        darkMode = dark;
    }

    public void setData(String[] names, T[] values) {
        setData(names, values, 0);
    }

    /** itemLayout: a TextView layout for the rows (0: a plain TextView). */
    public void setData(String[] names, T[] values, int itemLayout) {
        this.names = names;
        this.values = values;
        removeAllViews();
        for (int i = 0; i < names.length; i++) {
            TextView row = itemLayout != 0 ? (TextView) LayoutInflater.from(getContext()).inflate(itemLayout, this, false) : new TextView(getContext());
            row.setText(names[i]);
            if (darkMode) {
                row.setTextColor(Color.WHITE);
            }
            row.setPadding(48, 24, 48, 24);
            int position = i;
            row.setOnClickListener(v -> {
                select(position);
                if (listener != null) {
                    listener.onItemSelected(position, names[position], values[position]);
                }
            });
            addView(row);
        }
        select(selected);
    }

    public void select(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    public void setValue(T value) {
        for (int i = 0; values != null && i < values.length; i++) {
            if (values[i].equals(value)) {
                select(i);
            }
        }
    }

    public T getSelectedValue() {
        return selected < 0 ? null : values[selected];
    }

    public String getSelectedName() {
        return selected < 0 ? null : names[selected];
    }

    public void setOnExtraSpinnerItemListener(ExtraSpinnerItemListener<T> listener) {
        this.listener = listener;
    }
}
