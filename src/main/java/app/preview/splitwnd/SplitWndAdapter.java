/*
 * List adapter that shows window numbers as rows of a split grid, four or nine cells per row, and
 * highlights the row that holds the selected window. The constructor packs the window array into
 * fixed-width rows. getView labels each cell with its value plus one and colours the row by
 * whether it contains selectedIndex and whether playback is playing or paused. setPlaying,
 * setPaused and setSelectedIndex only store state, so the list has to be redrawn for a change to
 * show.
 */
package app.preview.splitwnd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cofe.iclear.R;

public class SplitWndAdapter extends BaseAdapter {
    public Context context;
    /**
     * Rows of window values. Cells past the end of the input stay 0 and show blank in later rows.
     */
    public int[][] grid;
    public int selectedIndex;
    /**
     * Cells per row, taken from windowCount. A value of 4 picks the four-cell layout and any other
     * value picks the nine-cell one, with the extra views bound only for 9.
     */
    public int columns;
    public boolean paused;
    public boolean playing;

    /**
     * The row count is the number of windows divided by the row width, rounded up. Ten windows
     * with width 4 give three rows, and the last row holds windows 8 and 9 followed by two zero
     * cells. Window i lands in row i / width and column i % width. windowCount must be above zero
     * because it is used as a divisor.
     */
    public SplitWndAdapter(Context context, int[] windows, int windowCount) {
        this.context = context;
        columns = windowCount;
        int rowCount = 0;
        int rowCapacity = windowCount;
        int totalCount = windows.length;
        if (totalCount % rowCapacity == 0) {
            rowCount = totalCount / rowCapacity;
        } else {
            rowCount = totalCount / rowCapacity + 1;
        }
        grid = new int[rowCount][rowCapacity];
        for (int i = 0; i < windows.length; i++) {
            int currentRow = i / rowCapacity;
            int currentCol = i % rowCapacity;
            grid[currentRow][currentCol] = windows[i];
        }
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setPaused(Boolean paused) {
        this.paused = paused;
    }

    /**
     * Paints every divider and cell label of the row in one colour. The seven extra dividers and
     * five extra labels of the nine-cell layout are painted only when columns is 9, since they are
     * looked up only then.
     */
    public final void applyColor(ViewHolder holder, int colorId) {
        holder.line1.setBackgroundColor(colorId);
        holder.line2.setBackgroundColor(colorId);
        holder.line3.setBackgroundColor(colorId);
        holder.line4.setBackgroundColor(colorId);
        holder.line5.setBackgroundColor(colorId);
        holder.line6.setBackgroundColor(colorId);

        holder.lineTop.setBackgroundColor(colorId);
        holder.lineMid.setBackgroundColor(colorId);
        holder.lineBottom.setBackgroundColor(colorId);

        holder.text1.setTextColor(colorId);
        holder.text2.setTextColor(colorId);
        holder.text3.setTextColor(colorId);
        holder.text4.setTextColor(colorId);
        if (columns == 9) {
            holder.line7.setBackgroundColor(colorId);
            holder.line8.setBackgroundColor(colorId);
            holder.line9.setBackgroundColor(colorId);
            holder.line10.setBackgroundColor(colorId);
            holder.line11.setBackgroundColor(colorId);
            holder.line12.setBackgroundColor(colorId);
            holder.lineMid2.setBackgroundColor(colorId);
            holder.text5.setTextColor(colorId);
            holder.text6.setTextColor(colorId);
            holder.text7.setTextColor(colorId);
            holder.text8.setTextColor(colorId);
            holder.text9.setTextColor(colorId);
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        // One list item per grid row.
        return grid.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole row array, or null past the last row.
        if (grid == null || position >= grid.length) {
            return null;
        }
        return grid[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View retView;
        ViewHolder holder;
        // A new row view is inflated and its views are cached in a ViewHolder tag. A recycled view
        // reuses that holder and keeps the layout chosen when it was inflated, so this relies on
        // columns staying the same.
        if (convertView == null) {
            holder = new ViewHolder();
            if (columns == 4) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_split_wnd, parent, false);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_nine_split_wnd, parent, false);
            }
            holder.line1 = convertView.findViewById(R.id.line1);
            holder.line2 = convertView.findViewById(R.id.line2);
            holder.line3 = convertView.findViewById(R.id.line3);
            holder.line4 = convertView.findViewById(R.id.line4);
            holder.line5 = convertView.findViewById(R.id.line5);
            holder.line6 = convertView.findViewById(R.id.line6);

            holder.lineTop = convertView.findViewById(R.id.line_top);
            holder.lineMid = convertView.findViewById(R.id.line_mid);
            holder.lineBottom = convertView.findViewById(R.id.line_bottom);

            holder.text1 = convertView.findViewById(R.id.text1);
            holder.text2 = convertView.findViewById(R.id.text2);
            holder.text3 = convertView.findViewById(R.id.text3);
            holder.text4 = convertView.findViewById(R.id.text4);
            if (columns == 9) {
                holder.line7 = convertView.findViewById(R.id.line7);
                holder.line8 = convertView.findViewById(R.id.line8);
                holder.line9 = convertView.findViewById(R.id.line9);
                holder.line10 = convertView.findViewById(R.id.line10);
                holder.line11 = convertView.findViewById(R.id.line11);
                holder.line12 = convertView.findViewById(R.id.line12);
                holder.lineMid2 = convertView.findViewById(R.id.line_mid2);
                holder.text5 = convertView.findViewById(R.id.text5);
                holder.text6 = convertView.findViewById(R.id.text6);
                holder.text7 = convertView.findViewById(R.id.text7);
                holder.text8 = convertView.findViewById(R.id.text8);
                holder.text9 = convertView.findViewById(R.id.text9);
            }
            retView = convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            retView = convertView;
        }

        // Labels are the stored value plus one, and cell one is always labelled. In the first row,
        // cells two to four are always labelled. In later rows, any of those cells holding 0, the
        // padding left by the constructor, is blank. Cells five to nine holding 0 are blank in
        // every row.
        final int[] curRow = grid[position];
        if (curRow.length == columns) {
            holder.text1.setText(String.valueOf(curRow[0] + 1));
            if (position == 0 || curRow[1] >= 1) {
                holder.text2.setText(String.valueOf(curRow[1] + 1));
            } else {
                holder.text2.setText("");
            }

            if (position == 0 || curRow[2] >= 1) {
                holder.text3.setText(String.valueOf(curRow[2] + 1));
            } else {
                holder.text3.setText("");
            }

            if (position == 0 || curRow[3] >= 1) {
                holder.text4.setText(String.valueOf(curRow[3] + 1));
            } else {
                holder.text4.setText("");
            }

            if (columns == 9) {
                if (curRow[4] < 1) {
                    holder.text5.setText("");
                } else {
                    holder.text5.setText(String.valueOf(curRow[4] + 1));
                }

                if (curRow[5] < 1) {
                    holder.text6.setText("");
                } else {
                    holder.text6.setText(String.valueOf(curRow[5] + 1));
                }

                if (curRow[6] < 1) {
                    holder.text7.setText("");
                } else {
                    holder.text7.setText(String.valueOf(curRow[6] + 1));
                }

                if (curRow[7] < 1) {
                    holder.text8.setText("");
                } else {
                    holder.text8.setText(String.valueOf(curRow[7] + 1));
                }

                if (curRow[8] < 1) {
                    holder.text9.setText("");
                } else {
                    holder.text9.setText(String.valueOf(curRow[8] + 1));
                }
            }
        }

        // Highlights the row whose range, from its first value up to first plus columns, includes
        // selectedIndex; with four columns, a row starting at 4 matches selectedIndex 4 to 7. That
        // row gets the full theme colour while playing or paused and the half colour otherwise.
        // Every other row gets the light colour.
        if (curRow[0] <= selectedIndex && curRow[0] + columns > selectedIndex) {
            if (playing || paused) {
                applyColor(holder, context.getResources().getColor(R.color.theme_color));
            } else {
                applyColor(holder, context.getResources().getColor(R.color.half_theme_color));
            }
        } else {
            applyColor(holder, context.getResources().getColor(R.color.light_theme_color));
        }
        return retView;
    }

    /**
     * Caches the views of one row so a recycled view skips the lookups. line7 to line12, lineMid2
     * and text5 to text9 stay null for the four-cell layout.
     */
    public class ViewHolder {
        public View line1;
        public View line2;
        public View line3;
        public View line4;
        public View line5;
        public View line6;

        public View line7;
        public View line8;
        public View line9;
        public View line10;
        public View line11;
        public View line12;

        public View lineTop;
        public View lineMid;
        public View lineBottom;
        public View lineMid2;

        public TextView text1;
        public TextView text2;
        public TextView text3;
        public TextView text4;
        public TextView text5;
        public TextView text6;
        public TextView text7;
        public TextView text8;
        public TextView text9;
    }
}
