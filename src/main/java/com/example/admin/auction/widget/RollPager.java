/*
 * Holds the items in its own list and serves them through an inline PagerAdapter. The adapter
 * creates one centre-cropped ImageView per page and lets the subclass's bind fill it. Auto-roll is
 * a Runnable that reposts itself on the view's message queue.
 */
package com.example.admin.auction.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner shared by AutoRollLayout (urls) and AutoRollLayout2 (resource ids): one picture per
 * page, moving on to the next page (after the last: the first) every 3 s while auto-roll is on.
 */
abstract class RollPager<T> extends ViewPager {
    private static final long ROLL_DELAY = 3000;
    /**
     * Owned copy: setItems replaces the contents, so later changes to the caller's list are not
     * seen.
     */
    private final List<T> items = new ArrayList<>();
    private final Runnable roll = new Runnable() {
        @Override
        public void run() {
            // With no items the move is skipped but rescheduling continues, so rolling starts once
            // items arrive.
            if (!items.isEmpty()) {
                // Wraps to the first page, e.g. with 3 items on page 2, (2 + 1) % 3 = 0.
                setCurrentItem((getCurrentItem() + 1) % items.size(), true);
            }
            postDelayed(this, ROLL_DELAY);
        }
    };

    RollPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes ViewPager drop and rebuild every page on
                // notifyDataSetChanged, so new items replace the old pictures.
                return POSITION_NONE;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                bind(imageView, items.get(position), position);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setItems(List<T> list) {
        items.clear();
        items.addAll(list);
        getAdapter().notifyDataSetChanged();
    }

    public void setAutoRoll(boolean autoRoll) {
        // Removing first prevents two reposting chains when auto-roll is turned on twice; false
        // just stops the chain.
        removeCallbacks(roll);
        if (autoRoll) {
            postDelayed(roll, ROLL_DELAY);
        }
    }

    /**
     * position is the item's index in the list, given when its page is created.
     */
    abstract void bind(ImageView imageView, T item, int position);
}
