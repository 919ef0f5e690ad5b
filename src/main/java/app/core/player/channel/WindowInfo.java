/*
 * Pairs a window's list of ChannelInfo with one shared label; the list starts empty and callers
 * fill it.
 */
package app.core.player.channel;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The channels a live-view window shows and the label over the window naming them. */
public class WindowInfo {
    public final List<ChannelInfo> items = new ArrayList<>();
    public final TextView nameView;

    public WindowInfo(TextView nameView) {
        this.nameView = nameView;
    }

    public ChannelInfo getItem(int index) {
        return items.get(index);
    }

    /** Shows name for the channel at index. */
    public void setChnName(int index, String name) {
        // index must lie within items, or IndexOutOfBoundsException is thrown; the label shows
        // only the last name set, whichever index it was for.
        items.get(index).name = name;
        nameView.setText(name);
    }
}
