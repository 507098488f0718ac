package com.example.admin.auction.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.example.admin.auction.R;
import com.example.admin.auction.adapter.MainAuctionAdapter;
import com.example.admin.auction.bean.ProductList;
import com.example.admin.auction.net.NetworkApi;
import com.google.gson.Gson;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Ten-yuan tab: the products of type 1, with pull to refresh / load more.
 */
public class AuctionFragment extends Fragment {
    private View mView;
    private TextView tvEmpty;
    private PullToRefreshLayout ptrl;
    private MainAuctionAdapter adapter;
    private List<ProductList.ContentBean> list = new ArrayList<>();
    private int capacity = 10;
    private int uid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_auction, container, false);
            tvEmpty = mView.findViewById(R.id.tv_empty);
            GridView gvAuction = mView.findViewById(R.id.gv_auction);
            adapter = new MainAuctionAdapter(getActivity(), list);
            gvAuction.setAdapter(adapter);
            ptrl = mView.findViewById(R.id.ptrl);
            ptrl.setAllHeight(10);
            ptrl.setRefreshListener(new BaseRefreshListener() {
                @Override
                public void refresh() {
                    initData(0, capacity);
                }

                @Override
                public void loadMore() {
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
        uid = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE).getInt("uid", 0);
        initData(0, capacity);
    }

    private void initData(final int startIndex, int count) {
        OkHttpUtils
                .get()
                .url(NetworkApi.tenYuan())
                .addParams("uid", String.valueOf(uid))
                .addParams("startIndex", String.valueOf(startIndex))
                .addParams("capacity", String.valueOf(count))
                .addParams("type", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ptrl.finishRefresh();
                        ptrl.finishLoadMore();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ptrl.finishRefresh();
                        ptrl.finishLoadMore();
                        ProductList productList = new Gson().fromJson(response, ProductList.class);
                        if (startIndex == 0) {
                            list.clear();
                        }
                        if (productList.getStatus() == 0) {
                            for (ProductList.ContentBean content : productList.getContent()) {
                                if (content.getLeftMillisecond() > 20000) {
                                    content.setLeftMillisecond(5000);
                                }
                            }
                            list.addAll(productList.getContent());
                        }
                        adapter.notifyDataSetChanged();
                        tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }
}
