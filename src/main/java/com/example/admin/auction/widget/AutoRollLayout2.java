/*
 * Supplies RollPager's page binding for resource-id items and forwards taps on a page to one
 * optional listener.
 */
package com.example.admin.auction.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Banner of pictures given by resource id (setItems(List&lt;Integer&gt;)), rolling while
 * setAutoRoll(true); a tap reports the picture's position.
 */
public class AutoRollLayout2 extends RollPager<Integer> {
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public AutoRollLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The listener field is read at tap time, not at bind time, so a listener set after the pages
     * exist still gets taps; with none set a tap does nothing. The position passed is the page's
     * index in the item list when it was created.
     */
    @Override
    void bind(ImageView imageView, Integer resId, final int position) {
        imageView.setImageResource(resId);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }
}
