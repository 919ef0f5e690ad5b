/*
 * Records the last size it was given and applies the height as the RecyclerView's minimum height,
 * so the grid does not shrink below it. The listener is stored, but its interface has no methods.
 */
package shared.app.manager;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the size the live-view panel's function grid was laid out with, as its least height.
 */
public class RecyclerHelper {

    public interface Listener {
    }

    public final RecyclerView recyclerView;
    public Listener listener;
    public int width, height;

    public RecyclerHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void updateSize(int width, int height) {
        this.width = width;
        this.height = height;
        // The minimum height is in pixels, and the width is only stored.
        recyclerView.setMinimumHeight(height);
    }
}
