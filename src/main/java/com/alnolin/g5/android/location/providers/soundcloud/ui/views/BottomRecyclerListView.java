/*
 * A RecyclerView that still passes every touch to its normal handling but reports a touch as
 * unconsumed when it lands above the top edge of its first child or when it has no children, so
 * only the area covered by rows claims touches.
 */
package com.alnolin.g5.android.location.providers.soundcloud.ui.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BottomRecyclerListView extends RecyclerView {
    public BottomRecyclerListView(final Context context) {
        super(context);
    }

    public BottomRecyclerListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomRecyclerListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent e) {
        boolean result = super.onTouchEvent(e);
        final View view = getChildAt(0);
        if(view != null) {
            final float viewTop = view.getY();
            // Example: first child at y=300, a touch at y=120 returns false even if super handled
            // it, while a touch at y=400 keeps super's result.
            result = e.getY() < viewTop ? false : result;
        } else {
            // no rows: touches are not consumed
            result = false;
        }
        return result;
    }
}
