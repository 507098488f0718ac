/*
 * Puts a full-width header in the grid's first row by wrapping the caller's adapter in
 * HeaderAdapter. The wrapper places one leading cell per column before the wrapped items and
 * shifts every position by that count. addHeaderView builds a container that sizes and places
 * itself across the grid's padded width, then runs setAdapter again so the wrapper takes effect.
 * setAdapter stores the caller's adapter in a field, so the two calls can come in either order.
 */
package com.example.admin.auction.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A GridView with one header view above its items, spanning all columns. The header is the first
 * cell of the first row, widened to the grid's width; the rest of that row are empty cells of the
 * header's height. Set a fixed numColumns. addHeaderView may come before or after setAdapter, and
 * the adapter may be null (the header alone is shown).
 */
public class HeaderGridView extends GridView {
    /**
     * Stays null until addHeaderView runs; setAdapter wraps only when it is set, and calling
     * addHeaderView again replaces it.
     */
    private FrameLayout headerContainer;
    /**
     * The caller's unwrapped adapter from the last setAdapter call, which addHeaderView reapplies.
     */
    private ListAdapter adapter;

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        headerContainer = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // The width is the grid's inner width, e.g. 720 wide with 16 padding on each side
                // gives 688. It is forced EXACTLY so the header spans all columns instead of one
                // cell's width.
                int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            }

            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                // The cell is moved so its left edge sits at the grid's left padding plus the
                // container's own left padding. For example, with grid padding 16 and no container
                // padding, a cell laid out at 40 is shifted by -24.
                int realLeft = HeaderGridView.this.getPaddingLeft() + getPaddingLeft();
                if (realLeft != left) {
                    offsetLeftAndRight(realLeft - left);
                }
                super.onLayout(changed, left, top, right, bottom);
            }
        };
        headerContainer.addView(view);
        // Re-applies the stored adapter, possibly null, so it is now wrapped with the new header.
        setAdapter(adapter);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(headerContainer == null ? adapter : new HeaderAdapter(adapter));
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter wrapped;

        HeaderAdapter(ListAdapter wrapped) {
            this.wrapped = wrapped;
        }

        // Before the first measure the column count is unknown (-1); GridView reads the count
        // again when it measures.
        private int headerCells() {
            return Math.max(getNumColumns(), 1);
        }

        @Override
        public int getCount() {
            // With 3 columns and 8 wrapped items this gives 11; with a null adapter only the
            // header row is counted.
            return headerCells() + (wrapped == null ? 0 : wrapped.getCount());
        }

        @Override
        public Object getItem(int position) {
            // Positions in the header row have no item. Later positions shift by the column count,
            // e.g. position 5 with 3 columns maps to wrapped item 2.
            return position < headerCells() ? null : wrapped.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            // Header-row cells report id -1; others use the wrapped item's id at the shifted
            // position.
            return position < headerCells() ? -1 : wrapped.getItemId(position - headerCells());
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false makes the grid ask isEnabled per position, which keeps the header
            // row from being clicked.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Short-circuits, so the wrapped adapter is only asked about positions past the header
            // row.
            return position >= headerCells() && wrapped.isEnabled(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            // Adds one extra type for the blank filler cells, numbered last. For example, a
            // wrapped adapter with 1 type gives types 0 for items and 1 for fillers.
            return (wrapped == null ? 1 : wrapped.getViewTypeCount()) + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                // The grid's recycler does not keep views of this type, so the single header
                // container is never passed back as a convertView for another position.
                return ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
            }
            if (position < headerCells()) {
                return getViewTypeCount() - 1;
            }
            return wrapped.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                // Returns the same container instance every time rather than building a new view.
                return headerContainer;
            }
            if (position < headerCells()) {
                if (convertView == null) {
                    // The filler takes the column width it is given and the header's measured
                    // height, so the rest of the first row matches the header's height.
                    convertView = new View(parent.getContext()) {
                        @Override
                        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), headerContainer.getMeasuredHeight());
                        }
                    };
                    // An invisible view keeps its space in the row but draws nothing.
                    convertView.setVisibility(INVISIBLE);
                }
                return convertView;
            }
            return wrapped.getView(position - headerCells(), convertView, parent);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // The observer is registered on the wrapper and on the wrapped adapter, so a change in
            // the caller's data reaches the grid directly.
            super.registerDataSetObserver(observer);
            if (wrapped != null) {
                wrapped.registerDataSetObserver(observer);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            if (wrapped != null) {
                wrapped.unregisterDataSetObserver(observer);
            }
        }
    }
}
