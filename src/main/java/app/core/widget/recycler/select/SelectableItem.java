/*
 * Wraps any data object with a selected flag, false at first, that SelectableAdapter sets and
 * reads.
 */
package app.core.widget.recycler.select;

/** A row that can be selected. */
public class SelectableItem implements ViewItem {

    public final Object data;
    public boolean selected;

    public SelectableItem(Object data) {
        this.data = data;
    }

    @Override
    public Object getData() {
        return data;
    }
}
