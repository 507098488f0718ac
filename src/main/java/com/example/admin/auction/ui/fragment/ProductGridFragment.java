/*
 * Base of the auction product tabs: a subclass names its layout and its request, and this class
 * owns the list, the MainAuctionAdapter over it and the pull-to-refresh paging. The view is
 * inflated once and kept in mView, so returning to the tab reuses it along with its list. Every
 * onResume re-reads uid and calls load(); initData adds uid, startIndex and capacity params to
 * request() and, on reply, replaces or extends the shared list and refreshes the adapter and the
 * empty text.
 */
package com.example.admin.auction.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.admin.auction.R;
import com.example.admin.auction.adapter.MainAuctionAdapter;
import com.example.admin.auction.bean.ProductList;
import com.google.gson.Gson;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The auction tabs' product list: MainAuctionAdapter cards in the one child of ptrl (and tv_empty
 * where the layout has it), loaded by request(): pull down reloads what is shown, pull up loads 10 more.
 */
public abstract class ProductGridFragment extends Fragment {
    /**
     * Built on the first onCreateView and kept; subclasses test it for null so their own setup
     * also runs only once.
     */
    protected View mView;
    protected MainAuctionAdapter adapter;
    protected int uid;
    private TextView tvEmpty;
    private PullToRefreshLayout ptrl;
    /**
     * The one list the adapter shows; initData clears and fills it in place so the adapter keeps
     * seeing the same object.
     */
    private List<ProductList.ContentBean> list = new ArrayList<>();
    /**
     * How many products are shown from index 0; starts at 10, grows by 10 with each load more and
     * goes back to 10 in reset().
     */
    private int capacity = 10;

    protected abstract int layout();

    /** The products' url and own params; uid and paging are added to it. */
    protected abstract GetBuilder request();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(layout(), container, false);
            tvEmpty = mView.findViewById(R.id.tv_empty);
            ptrl = mView.findViewById(R.id.ptrl);
            adapter = new MainAuctionAdapter(getActivity(), list);
            ((AdapterView) ptrl.getChildAt(0)).setAdapter(adapter);
            ptrl.setAllHeight(10);
            ptrl.setRefreshListener(new BaseRefreshListener() {
                @Override
                public void refresh() {
                    initData(0, capacity);
                }

                @Override
                public void loadMore() {
                    // Example: with 20 shown, capacity becomes 30 and the request asks for 10
                    // products from index 20.
                    capacity = capacity + 10;
                    initData(capacity - 10, 10);
                }
            });
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on each resume so a changed login takes effect; 0 when no uid is stored.
        uid = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE).getInt("uid", 0);
        load();
    }

    /** Reloads from the first product, as many as are shown. */
    protected void load() {
        initData(0, capacity);
    }

    /** Starts over with the first 10 products. */
    protected void reset() {
        capacity = 10;
        initData(0, capacity);
    }

    /**
     * Loads count products from startIndex; startIndex 0 replaces the list, any other appends.
     */
    private void initData(final int startIndex, int count) {
        request()
                .addParams("uid", String.valueOf(uid))
                .addParams("startIndex", String.valueOf(startIndex))
                .addParams("capacity", String.valueOf(count))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure only the spinners stop; the list keeps what it had.
                        ptrl.finishRefresh();
                        ptrl.finishLoadMore();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ptrl.finishRefresh();
                        ptrl.finishLoadMore();
                        ProductList productList = new Gson().fromJson(response, ProductList.class);
                        // A reload clears the list even when the reply's status is not 0, so the
                        // empty text shows then.
                        if (startIndex == 0) {
                            list.clear();
                        }
                        if (productList.getStatus() == 0) {
                            for (ProductList.ContentBean content : productList.getContent()) {
                                // The same cap as the other product lists.
                                if (content.getLeftMillisecond() > 20000) {
                                    content.setLeftMillisecond(5000);
                                }
                            }
                            list.addAll(productList.getContent());
                        }
                        adapter.notifyDataSetChanged();
                        // Layouts without tv_empty leave this null.
                        if (tvEmpty != null) {
                            tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                    }
                });
    }
}
