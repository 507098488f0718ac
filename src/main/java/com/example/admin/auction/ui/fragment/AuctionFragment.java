package com.example.admin.auction.ui.fragment;

import com.example.admin.auction.R;
import com.example.admin.auction.net.NetworkApi;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

/**
 * Ten-yuan tab: the products of type 1, with pull to refresh / load more.
 */
public class AuctionFragment extends ProductGridFragment {
    @Override
    protected int layout() {
        return R.layout.fragment_auction;
    }

    @Override
    protected GetBuilder request() {
        return OkHttpUtils.get().url(NetworkApi.tenYuan()).addParams("type", "1");
    }
}
