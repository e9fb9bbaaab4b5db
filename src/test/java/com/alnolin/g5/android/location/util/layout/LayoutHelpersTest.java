/*
 * Lays views out at a fixed 200 by 400 pixel size and checks three layout helpers. These are the
 * spacing StaggeredGridSpacingItemDecoration gives items in a two-column grid, the scroll reports
 * TrackingScrollView sends until its listener is set to null, and that an empty
 * BottomRecyclerListView does not consume a touch.
 */
package com.alnolin.g5.android.location.util.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alnolin.g5.android.location.AppTestCase;
import com.alnolin.g5.android.location.providers.soundcloud.ui.views.BottomRecyclerListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class LayoutHelpersTest extends AppTestCase {

    /**
     * Measures with EXACTLY specs and lays out at the origin, so the view gets a real size and
     * lays out its children without being attached to a window.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 400);
    }

    @Test
    public void twoColumnGridGetsFullOuterHalfInnerAndBottomRowSpacing() {
        RecyclerView list = new RecyclerView(app());
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        list.setLayoutManager(manager);
        list.addItemDecoration(new StaggeredGridSpacingItemDecoration(10, true));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                // Rows are 50 px high, so all four items fit in the 400 px list and are laid out
                // at once.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 4;
            }
        });
        layOut(list);

        assertEquals(4, list.getChildCount());
        // With spacing 10, a left-column item gets 10 on its outer left and 5 on its inner right,
        // and a right-column item the reverse. Every item gets 10 on top, and only positions 2 and
        // 3, the bottom row of four items in two columns, get 10 below.
        for (int position = 0; position < 4; position++) {
            View row = manager.findViewByPosition(position);
            // The column comes from the span index the grid assigned, not from the parity of the
            // position.
            boolean left = ((StaggeredGridLayoutManager.LayoutParams) row.getLayoutParams()).getSpanIndex() == 0;
            assertEquals(left ? 10 : 5, manager.getLeftDecorationWidth(row));
            assertEquals(left ? 5 : 10, manager.getRightDecorationWidth(row));
            assertEquals(10, manager.getTopDecorationHeight(row));
            assertEquals(position >= 2 ? 10 : 0, manager.getBottomDecorationHeight(row));
        }
    }

    @Test
    public void scrollIsReportedUntilTheListenerIsCleared() {
        TrackingScrollView scroll = new TrackingScrollView(app(), null);
        View content = new View(app());
        // 1000 px of content in a 400 px view leaves room to scroll to both 50 and 80.
        content.setMinimumHeight(1000);
        scroll.addView(content);
        layOut(scroll);
        List<int[]> reports = new ArrayList<>();
        scroll.setOnScrollChangedListener((source, l, t, oldl, oldt) -> {
            assertSame(scroll, source);
            reports.add(new int[] {t, oldt});
        });

        // The first scroll is reported as new 50 and old 0. After the listener is cleared, the
        // scroll to 80 still moves the view but adds no report.
        scroll.scrollTo(0, 50);
        scroll.setOnScrollChangedListener(null);
        scroll.scrollTo(0, 80);

        assertEquals(1, reports.size());
        assertEquals(50, reports.get(0)[0]);
        assertEquals(0, reports.get(0)[1]);
        assertEquals(80, scroll.getScrollY());
    }

    @Test
    public void listWithoutRowsLeavesTouchesUnconsumed() {
        BottomRecyclerListView list = new BottomRecyclerListView(app());
        list.setLayoutManager(new LinearLayoutManager(app()));
        layOut(list);

        // An ACTION_DOWN at 100,100 on a list with no adapter, and so no rows, must return false.
        assertFalse(list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0)));
    }
}
