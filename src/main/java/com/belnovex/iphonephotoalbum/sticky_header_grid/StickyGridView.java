/*
 * A GridView that wraps any ListAdapter in a GridAdapter. The GridAdapter maps each grid position
 * either to a source position or to a header or filler cell. A HeaderListAdapter source goes
 * through StickyHeaderAdapter and any other source through ListAdapterWrapper. rebuild recomputes
 * the map whenever the column count or the source's data changes, and the click listeners
 * translate grid positions back through cells. dispatchDraw draws the pinned header over the
 * children after they are drawn. setAdapter and setNumColumns may be called in either order, since
 * both lead to a rebuild.
 */
package com.belnovex.iphonephotoalbum.sticky_header_grid;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A GridView over sections: each section starts on a new row with its header across the full
 * width, its last row is filled up with empty cells, and the header of the first visible cell's
 * section stays pinned at the top. Header and filler cells have negative item ids; item clicks
 * report the source adapter's positions.
 */
public class StickyGridView extends GridView {
    /**
     * The cell markers are negative so they never collide with source positions, which start at 0;
     * they also serve as the item ids of those cells.
     */
    private static final int HEADER = -1;
    private static final int FILLER = -2;
    private static final int HEADER_FILLER = -3;

    /**
     * Stays 0 until setNumColumns is called; rebuild then treats it as 1.
     */
    private int columns;
    private SectionAdapter sectionAdapter;
    private GridAdapter gridAdapter;
    /**
     * The single pinned header view, passed back to getSectionView each time so it can be reused.
     */
    private View stickyHeader;

    public StickyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Header cells are one column wide, but their header is drawn across the whole row.
        setClipChildren(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every call builds a fresh GridAdapter, which registers its own observer on the new
        // section adapter.
        sectionAdapter = adapter instanceof HeaderListAdapter
                ? new StickyHeaderAdapter((HeaderListAdapter) adapter) : new ListAdapterWrapper(adapter);
        gridAdapter = new GridAdapter();
        super.setAdapter(gridAdapter);
    }

    @Override
    public void setNumColumns(int numColumns) {
        // Kept here so rebuild can know the row width when placing headers and fillers.
        super.setNumColumns(numColumns);
        columns = numColumns;
        if (gridAdapter != null) {
            gridAdapter.rebuild();
        }
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        // Header and filler cells are disabled, so clicks arrive only on item cells, and
        // cells[position] turns the grid position into the source position.
        super.setOnItemClickListener((parent, view, position, id) ->
                listener.onItemClick(parent, view, gridAdapter.cells[position], id));
    }

    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        super.setOnItemLongClickListener((parent, view, position, id) ->
                listener.onItemLongClick(parent, view, gridAdapter.cells[position], id));
    }

    /**
     * The height of the pinned header, 0 when there is none.
     */
    public int getHeaderHeight() {
        // Binds and measures the header of the first visible cell's section, so the height follows
        // the current scroll position.
        View header = bindStickyHeader();
        return header == null ? 0 : header.getMeasuredHeight();
    }

    private View bindStickyHeader() {
        int position = getFirstVisiblePosition();
        // There is no pinned header before an adapter is set, on an empty grid, or when the source
        // has no sections (section -1).
        if (gridAdapter == null || position >= gridAdapter.count || gridAdapter.sections[position] < 0) {
            return null;
        }
        // The previous header is passed back in for reuse.
        stickyHeader = sectionAdapter.getSectionView(gridAdapter.sections[position], stickyHeader, this);
        // The width is exactly the grid's inner width, and the height is left unconstrained so the
        // header picks its own height.
        stickyHeader.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        stickyHeader.layout(0, 0, stickyHeader.getMeasuredWidth(), stickyHeader.getMeasuredHeight());
        return stickyHeader;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View header = bindStickyHeader();
        if (header == null) {
            return;
        }
        // The next section's header pushes the pinned one up as it reaches the top.
        int top = 0;
        // Starts at child 1 because child 0 lies under the pinned header. With a 40 px header and
        // the next header cell 25 px below the top padding, top = min(0, 25 - 40) = -15, so the
        // pinned header is drawn 15 px higher.
        for (int i = 1; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof HeaderCell) {
                top = Math.min(0, getChildAt(i).getTop() - getPaddingTop() - header.getMeasuredHeight());
                break;
            }
        }
        canvas.save();
        // The canvas is shifted to the content's top-left corner so the header lines up with the
        // cells below it.
        canvas.translate(getPaddingLeft(), getPaddingTop() + top);
        header.draw(canvas);
        canvas.restore();
    }

    /**
     * Lays the source's items out in rows: a header row per section, then its items, then fillers.
     */
    private class GridAdapter extends BaseAdapter {
        /**
         * Per grid position: the source position, or HEADER, HEADER_FILLER or FILLER.
         */
        int[] cells;
        /**
         * Per grid position: its section, or -1 when the source has no sections.
         */
        int[] sections;
        int count;
        /**
         * The view last handed out; a filler takes its height, so a row's cells match.
         */
        private View lastView;

        GridAdapter() {
            sectionAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    rebuild();
                }

                @Override
                public void onInvalidated() {
                    rebuild();
                    notifyDataSetInvalidated();
                }
            });
            rebuild();
        }

        void rebuild() {
            // The guard keeps items % cols and the per-row loops working before setNumColumns has
            // been called.
            int cols = Math.max(columns, 1);
            int sectionCount = sectionAdapter.getSectionCount();
            // Each section needs at most cols header cells plus cols - 1 fillers, so 2 * cols per
            // section always fits. With 3 columns and sections of 4 and 3 items, there are 7 + 12
            // = 19 slots and 15 are used.
            int size = sectionAdapter.getCount() + sectionCount * 2 * cols;
            cells = new int[size];
            sections = new int[size];
            count = 0;
            // Without sections the items are added in order with section -1, and the section loop
            // below does nothing.
            if (sectionCount == 0) {
                for (int i = 0; i < sectionAdapter.getCount(); i++) {
                    add(i, -1);
                }
            }
            // position keeps counting across sections, so each section's items are the source
            // positions right after the previous section's; the source must list its items in
            // section order.
            int position = 0;
            for (int s = 0; s < sectionCount; s++) {
                for (int c = 0; c < cols; c++) {
                    // The header fills column 0 and HEADER_FILLER the rest of the row; since every
                    // section's last row is padded, each header starts a new row.
                    add(c == 0 ? HEADER : HEADER_FILLER, s);
                }
                int items = sectionAdapter.getSectionItemCount(s);
                for (int c = 0; c < items; c++) {
                    add(position++, s);
                }
                // With 3 columns and 4 items, 4 % 3 = 1 adds fillers at c = 1 and 2; with 6 items
                // the remainder is 0 and no filler is added.
                for (int c = items % cols; c > 0 && c < cols; c++) {
                    add(FILLER, s);
                }
            }
            // Tells the GridView to query the count and cells again.
            notifyDataSetChanged();
        }

        private void add(int cell, int section) {
            cells[count] = cell;
            sections[count++] = section;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Header and filler cells have no source item.
            return cells[position] < 0 ? null : sectionAdapter.getItem(cells[position]);
        }

        /**
         * Positions past the end answer FILLER, so a search by id may run beyond the count.
         */
        @Override
        public long getItemId(int position) {
            if (position >= count) {
                return FILLER;
            }
            // Header and filler cells return their marker as the id; item cells return the
            // source's id.
            return cells[position] < 0 ? cells[position] : sectionAdapter.getItemId(cells[position]);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False makes the GridView ask isEnabled for each position.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Header and filler cells are never enabled, so they cannot be clicked or selected.
            return cells[position] >= 0 && sectionAdapter.isEnabled(cells[position]);
        }

        @Override
        public int getViewTypeCount() {
            // Two extra view types are numbered after the source's: one for headers and one for
            // both filler kinds. With a one-type source, items are type 0, headers type 1 and
            // fillers type 2, so recycled views never cross kinds.
            return sectionAdapter.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int cell = cells[position];
            if (cell >= 0) {
                return sectionAdapter.getItemViewType(cell);
            }
            return sectionAdapter.getViewTypeCount() + (cell == HEADER ? 0 : 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cell = cells[position];
            View view;
            if (cell >= 0) {
                view = sectionAdapter.getView(cell, convertView, parent);
            } else if (cell == HEADER) {
                // A convertView is recycled only within its own view type, so for a HEADER cell it
                // is a HeaderCell.
                HeaderCell headerCell = convertView == null ? new HeaderCell(getContext()) : (HeaderCell) convertView;
                View old = headerCell.getChildAt(0);
                View header = sectionAdapter.getSectionView(sections[position], old, headerCell);
                // When getSectionView returns a new view it replaces the old child; when it reuses
                // the old one, the child is left in place.
                if (header != old) {
                    headerCell.removeAllViews();
                    headerCell.addView(header);
                }
                view = headerCell;
            } else {
                FillerCell filler = convertView == null ? new FillerCell(getContext()) : (FillerCell) convertView;
                // lastView is the view handed out just before, which is the previous cell in the
                // row when cells are requested in order. A HEADER_FILLER therefore takes the
                // header's height and a FILLER takes the item's height.
                filler.target = lastView;
                view = filler;
            }
            lastView = view;
            return view;
        }
    }

    /**
     * Holds a section header, measured to the grid's full width.
     */
    private class HeaderCell extends FrameLayout {
        HeaderCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The header is measured to the grid's full inner width while the cell keeps its
            // one-column width; setClipChildren(false) lets the header show over the HEADER_FILLER
            // cells to its right.
            View header = getChildAt(0);
            header.measure(MeasureSpec.makeMeasureSpec(StickyGridView.this.getWidth()
                            - StickyGridView.this.getPaddingLeft() - StickyGridView.this.getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The cell keeps its column width from the spec and takes its height from the header.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            View header = getChildAt(0);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
    }

    /**
     * An empty cell as tall as the cell before it in its row.
     */
    private static class FillerCell extends View {
        View target;

        FillerCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The height is copied from target, or 0 when no view had been handed out before this
            // filler.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), target == null ? 0 : target.getMeasuredHeight());
        }
    }
}
