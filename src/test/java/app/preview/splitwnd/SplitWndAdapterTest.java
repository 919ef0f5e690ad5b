/*
 * Checks the split-window pager. SplitWndAdapter splits window indices into pages of a given size,
 * labels slots one-based and colours the selected page and the playing state. PageDotAdapter
 * selects dots from a flag array that can be replaced.
 */
package app.preview.splitwnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cofe.iclear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplitWndAdapterTest {

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void pagesTheWindowsAndMarksTheSelectedPageAndDot() {
        Context context = RuntimeEnvironment.getApplication();
        int[] windows = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        // Ten windows at four per page give three pages. The last page holds indices 8 and 9,
        // shown as 9 and 10, and its third slot is blank.
        SplitWndAdapter adapter = new SplitWndAdapter(context, windows, 4);
        adapter.setSelectedIndex(9);
        FrameLayout parent = new FrameLayout(context);
        assertEquals(3, adapter.getCount());
        View last = adapter.getView(2, null, parent);
        assertEquals("9", text(last, R.id.text1));
        assertEquals("10", text(last, R.id.text2));
        assertEquals("", text(last, R.id.text3));
        // The selected index 9 lies on this last page, whose line1 is expected in the half theme
        // colour.
        int half = context.getColor(R.color.half_theme_color);
        assertEquals(half, ((ColorDrawable) last.findViewById(R.id.line1).getBackground()).getColor());
        adapter.setPlaying(true);
        // The old row is passed back as convertView, so rebinding must pick up the new playing
        // state rather than keep the old colour.
        last = adapter.getView(2, last, parent);
        assertEquals(context.getColor(R.color.theme_color), ((TextView) last.findViewById(R.id.text1)).getCurrentTextColor());
        View first = adapter.getView(0, null, parent);
        assertEquals(context.getColor(R.color.light_theme_color), ((TextView) first.findViewById(R.id.text4)).getCurrentTextColor());
        // At nine per page the first page holds indices 0 to 8, so its ninth slot reads 9.
        assertEquals("9", text(new SplitWndAdapter(context, windows, 9).getView(0, null, parent), R.id.text9));

        PageDotAdapter dots = new PageDotAdapter(new boolean[]{false, true, false});
        PageDotAdapter.DotViewHolder dot = dots.onCreateViewHolder(new FrameLayout(context), 0);
        dots.onBindViewHolder(dot, 1);
        assertEquals(3, dots.getItemCount());
        assertTrue(dot.dot.isSelected());
        // Replacing the flags with a shorter array makes position 1 false, so rebinding the same
        // holder clears its selection.
        dots.updateFlags(new boolean[]{true, false});
        dots.onBindViewHolder(dot, 1);
        assertFalse(dot.dot.isSelected());
    }
}
