/*
 * Called once per pick; T is whatever value type the spinner's items carry.
 */
package app.lib.ui.widget.select.extra.spinner.listener;

/**
 * A choice picked in an ExtraSpinner: its position, shown name and value.
 */
public interface ExtraSpinnerItemListener<T> {
    void onItemSelected(int position, String name, T value);
}
