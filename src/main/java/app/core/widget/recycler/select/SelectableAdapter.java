/*
 * Keeps rows in items and casts each to SelectableItem whenever its selection is read or set, so
 * only SelectableItem rows may be added. editing decides what a tap does. Subclasses create and
 * bind the holders and call bindClicks while binding. The listener must be set before the first
 * tap or long press.
 */
package app.core.widget.recycler.select;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of SelectableItem rows: in edit mode a tap selects or unselects its row; each tap and
 * long press also goes to the listener.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface ItemClickListener {
        /** A long press. */
        void onItemSelected(View view, ViewItem viewItem, int position, boolean isEditing);

        void onItemClick(View view, List<ViewItem> items, int position, boolean isEditing);
    }

    public final List<ViewItem> items = new ArrayList<>();
    public boolean editing;
    public ItemClickListener listener;

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Leaving edit mode unselects every row. */
    public void setEditable(boolean editable) {
        editing = editable;
        if (!editable) {
            selectAll(false);
        }
        // Notifies the whole list, since every row's edit state has changed.
        notifyDataSetChanged();
    }

    public boolean isEditing() {
        return editing;
    }

    public void selectItem(int position) {
        ((SelectableItem) items.get(position)).selected = true;
        notifyItemChanged(position);
    }

    public void selectAll(boolean select) {
        for (ViewItem item : items) {
            ((SelectableItem) item).selected = select;
        }
        notifyDataSetChanged();
    }

    public List<ViewItem> getSelectedItems() {
        List<ViewItem> selected = new ArrayList<>();
        for (ViewItem item : items) {
            if (((SelectableItem) item).selected) {
                selected.add(item);
            }
        }
        return selected;
    }

    public void removeItems(List<ViewItem> removed) {
        // Removes by equality; SelectableItem keeps Object's equals, so pass the same objects, for
        // example those from getSelectedItems.
        items.removeAll(removed);
        notifyDataSetChanged();
    }

    /** Sends the row's taps and long presses; a subclass calls it when binding a row. */
    public void bindClicks(VH holder) {
        holder.itemView.setOnClickListener(view -> {
            // Reads the position at tap time, not at bind time, so it stays right after rows move
            // or are removed.
            int position = holder.getAdapterPosition();
            if (editing) {
                SelectableItem item = (SelectableItem) items.get(position);
                // In edit mode the tap toggles first, so the listener sees the new selection.
                item.selected = !item.selected;
                notifyItemChanged(position);
            }
            listener.onItemClick(view, items, position, editing);
        });
        holder.itemView.setOnLongClickListener(view -> {
            int position = holder.getAdapterPosition();
            listener.onItemSelected(view, items.get(position), position, editing);
            return true;
        });
    }
}
