/*
 * Gives each item in a RecyclerView laid out by StaggeredGridLayoutManager even gaps between
 * columns and around the grid. getItemOffsets reads each child's span index and adapter position.
 * Full-span items either get no gap or are padded on the inside. Ordinary items get full spacing
 * on outer edges and half spacing on inner edges, so two neighbouring halves make one full gap.
 */
package com.alnolin.g5.android.location.util.layout;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class StaggeredGridSpacingItemDecoration extends RecyclerView.ItemDecoration
{

    private int spacing;

    private boolean headerItemNoSpacing;

    public StaggeredGridSpacingItemDecoration(int spacing, boolean headerItemNoSpacing)
    {
        this.spacing = spacing;
        this.headerItemNoSpacing = headerItemNoSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        // Both casts expect a StaggeredGridLayoutManager and its LayoutParams; any other layout
        // manager makes them throw ClassCastException.
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) parent.getLayoutManager();
        int columnCount = layoutManager.getSpanCount();
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        if (params.isFullSpan())
        { //span all
            if (headerItemNoSpacing)
            {
                outRect.set(0, 0, 0, 0);
            }
            else
            {
                // This branch pads the view's own content and leaves outRect unchanged, so the
                // item gets no outer offset.
                view.setPadding(spacing, spacing, spacing, spacing);
            }
        }
        else
        {
            int column = params.getSpanIndex();
            int position = params.getViewLayoutPosition();
            int count = parent.getAdapter().getItemCount();
            boolean isColumn0 = (column == 0);
            boolean isLastColumn = (column == columnCount - 1);
            boolean isColumnValidate = (column < columnCount);
            // With 10 items and 2 columns, positions 8 and 9 count as the last row and get bottom
            // spacing.
            boolean isLastRow = (position >= count - columnCount);
            // Integer division: spacing 5 gives 2 per inner side, so an inner gap totals 4.
            int halfSpacing = spacing / 2;
            outRect.set(isColumn0 ? spacing : halfSpacing, isColumnValidate ? spacing : halfSpacing, isLastColumn ? spacing : halfSpacing, isLastRow ? spacing : 0);
        }
    }
}
