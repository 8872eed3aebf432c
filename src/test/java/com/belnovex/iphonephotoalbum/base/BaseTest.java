/*
 * Checks shared building blocks without an activity: the sticky-header grid adapter over a plain
 * ArrayAdapter, the RecyclerView diff dispatcher, the custom layout manager's smooth scroller and
 * a text view's asset font. Each test builds the piece on the application context and observes it
 * through its callbacks, through a captured scroller, or, for scroll speed, by reflection into
 * LinearSmoothScroller.
 */
package com.belnovex.iphonephotoalbum.base;

import static org.junit.Assert.*;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.belnovex.iphonephotoalbum.custom.CusTextViewAlbum;
import com.belnovex.iphonephotoalbum.custom.MyCustomLayoutManager;
import com.belnovex.iphonephotoalbum.fonts.Fonts;
import com.belnovex.iphonephotoalbum.sticky_header_grid.HeaderListAdapter;
import com.belnovex.iphonephotoalbum.sticky_header_grid.StickyHeaderAdapter;
import com.belnovex.iphonephotoalbum.transition.util.RecyclerDiffHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Minimal HeaderListAdapter: an item's section id is its own value, and headerFor records the
     * last position asked for a header view, showing which item a section's header is built from.
     */
    static class Source extends ArrayAdapter<Long> implements HeaderListAdapter {
        /**
         * Stays -1 until getHeaderView runs.
         */
        int headerFor = -1;

        Source(Context c, List<Long> ids) {
            super(c, 0, ids);
        }

        public long getSectionId(int position) {
            return getItem(position);
        }

        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            headerFor = position;
            return new View(getContext());
        }
    }

    @Test
    public void stickyHeaderGroupsBySectionIdAndRegroupsOnChange() {
        List<Long> ids = new ArrayList<>(Arrays.asList(5L, 5L, 7L, 5L));
        Source source = new Source(context, ids);
        StickyHeaderAdapter adapter = new StickyHeaderAdapter(source);
        // Ids 5, 5, 7, 5 give two sections, not three: the trailing 5 joins the first, so sections
        // hold 3 and 1 items and grouping follows the id, not adjacency.
        assertEquals(2, adapter.getSectionCount());
        assertEquals(3, adapter.getSectionItemCount(0));
        assertEquals(1, adapter.getSectionItemCount(1));
        // Section 1 is id 7, whose only item sits at position 2, so its header is requested for
        // position 2.
        adapter.getSectionView(1, null, null);
        assertEquals(2, source.headerFor);

        // ArrayAdapter.add notifies its observers; the sticky adapter regroups on that, giving a
        // third section for id 9 and 5 from getCount.
        source.add(9L);
        assertEquals(3, adapter.getSectionCount());
        assertEquals(5, adapter.getCount());
    }

    @Test
    public void diffDispatchesOnlyTheChanges() {
        final List<String> events = new ArrayList<>();
        // An empty adapter is enough here: dispatchDiff only calls notify methods, which the
        // registered observer turns into event strings.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int t) { return null; }
            public void onBindViewHolder(RecyclerView.ViewHolder h, int p) { }
            public int getItemCount() { return 0; }
        };
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onItemRangeInserted(int start, int count) { events.add("+" + start + "," + count); }
            public void onItemRangeRemoved(int start, int count) { events.add("-" + start + "," + count); }
            public void onChanged() { events.add("all"); }
        });
        // From a, b, c to a, c, d: d is inserted at 3, then b removed at 1, and onChanged is never
        // sent; inserting at the end first leaves index 1 pointing at b for the removal.
        RecyclerDiffHelper.dispatchDiff(adapter, Arrays.asList("a", "b", "c"), Arrays.asList("a", "c", "d"));
        assertEquals(Arrays.asList("+3,1", "-1,1"), events);
        events.clear();
        // A null old list counts as empty, so the whole new list arrives as a single insert at 0.
        RecyclerDiffHelper.dispatchDiff(adapter, null, Arrays.asList("x", "y"));
        assertEquals(Arrays.asList("+0,2"), events);
    }

    @Test
    public void smoothScrollTargetsPositionAtDensityScaledSpeed() throws Exception {
        final RecyclerView.SmoothScroller[] started = new RecyclerView.SmoothScroller[1];
        // Overriding startSmoothScroll captures the scroller instead of running it; the null
        // RecyclerView and state passed below show smoothScrollToPosition works without them.
        MyCustomLayoutManager manager = new MyCustomLayoutManager(context) {
            @Override
            public void startSmoothScroll(RecyclerView.SmoothScroller smoothScroller) {
                started[0] = smoothScroller;
            }
        };
        manager.smoothScrollToPosition(null, null, 7);
        assertEquals(7, started[0].getTargetPosition());
        // calculateSpeedPerPixel is protected, so it is reached by reflection;
        // LinearSmoothScroller divides a time per inch by densityDpi.
        Method speed = LinearSmoothScroller.class.getDeclaredMethod("calculateSpeedPerPixel", DisplayMetrics.class);
        speed.setAccessible(true);
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.densityDpi = 160;
        // 0.3125 ms per pixel at 160 dpi is 50 ms per inch: 50 / 160 = 0.3125.
        assertEquals(0.3125f, (Float) speed.invoke(started[0], metrics), 1e-6f);
    }

    @Test
    public void customTextViewLoadsItsAssetFont() {
        // The font must already be loaded, and the view must hold that same Typeface instance, not
        // merely an equal one.
        assertNotNull(Fonts.fontDisplayBold);
        assertSame(Fonts.fontDisplayBold, new CusTextViewAlbum(context).getTypeface());
    }
}
