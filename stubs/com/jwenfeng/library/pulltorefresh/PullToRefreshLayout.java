// Stand-in for jwenfeng's PullToRefreshLayout: pull down at the top refreshes, pull up at the bottom loads more;
// a pulled list stays out until finishRefresh / finishLoadMore.
package com.jwenfeng.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PullToRefreshLayout extends FrameLayout {
    private BaseRefreshListener listener;
    private final int touchSlop;
    private int threshold;
    private float downY;
    private boolean dragging;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = touchSlop;
    }

    /** Sets the pull distance (dp) that triggers a refresh or a load. */
    public void setAllHeight(int dp) {
        threshold = Math.max(touchSlop, (int) (dp * getResources().getDisplayMetrics().density));
    }

    public void setRefreshListener(BaseRefreshListener listener) {
        this.listener = listener;
    }

    public void finishRefresh() {
        reset();
    }

    public void finishLoadMore() {
        reset();
    }

    private View child() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private void reset() {
        View c = child();
        if (c != null) c.setTranslationY(0);
    }

    private boolean canPull(float dy) {
        View c = child();
        if (c == null || Math.abs(dy) <= touchSlop) return false;
        return dy > 0 ? !c.canScrollVertically(-1) : !c.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = canPull(ev.getY() - downY);
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) dragging = canPull(dy);
                // Only the first child moves, by half the pull, and no header or footer view
                // appears, unlike jwenfeng's layout, which adds its own refresh and load-more
                // views.
                if (dragging && child() != null) child().setTranslationY(dy / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean pulled = dragging && ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) >= threshold;
                dragging = false;
                if (pulled) child().setTranslationY(dy / 2);
                else reset();
                if (pulled && listener != null) {
                    if (dy > 0) listener.refresh();
                    else listener.loadMore();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
