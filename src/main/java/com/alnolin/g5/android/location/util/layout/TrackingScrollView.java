/*
 * A ScrollView that reports every scroll change, with new and old offsets, to one optional
 * listener, and declines focus requests from a ListView inside it.
 */
package com.alnolin.g5.android.location.util.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

public class TrackingScrollView extends ScrollView
{
    /**
     * 滚动监听接口
     */
    public interface OnScrollChangedListener
    {
        void onScrollChanged(TrackingScrollView source, int l, int t, int oldl, int oldt);
    }

    private OnScrollChangedListener mOnScrollChangedListener;

    public TrackingScrollView(Context context, AttributeSet attrs)
    {
        // Layout inflation uses this two-argument constructor; it forwards with default style 0.
        this(context, attrs, 0);
    }

    public TrackingScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener)
    {
        // Only one listener is kept; a new call replaces the old one, and null stops the
        // callbacks.
        this.mOnScrollChangedListener = onScrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != this.mOnScrollChangedListener)
        {
            mOnScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused)
    {
        // ScrollView scrolls a newly focused child into view, so returning early for a ListView
        // keeps the current scroll position.
        if (focused instanceof ListView)
        {
            return;
        }
        super.requestChildFocus(child, focused);
    }
}
