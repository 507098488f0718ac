/*
 * Forwards each ScrollView scroll change to one optional listener after the normal handling. The
 * listener gets the new offsets (l, t) and the old ones (oldl, oldt).
 */
package com.example.admin.auction.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll to its OnScrollChanged.
 */
public class MyScrollView extends ScrollView {
    private OnScrollChanged onScrollChanged;

    public interface OnScrollChanged {
        void onScroll(int l, int t, int oldl, int oldt);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChanged(OnScrollChanged onScrollChanged) {
        this.onScrollChanged = onScrollChanged;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // While no listener is set, scrolling only does ScrollView's own work.
        if (onScrollChanged != null) {
            onScrollChanged.onScroll(l, t, oldl, oldt);
        }
    }
}
