/*
 * The row type SelectableAdapter holds; its rows must also be SelectableItem.
 */
package app.core.widget.recycler.select;

/** A row of a selectable list, carrying its data. */
public interface ViewItem {
    Object getData();
}
