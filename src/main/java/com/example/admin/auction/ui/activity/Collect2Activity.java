/*
 * Reuses CollectActivity's loading and token renewal, swapping in the shop-favourite URL and
 * Main2AuctionAdapter cards.
 */
package com.example.admin.auction.ui.activity;

import android.widget.ListAdapter;

import com.example.admin.auction.adapter.Main2AuctionAdapter;
import com.example.admin.auction.bean.ProductList;
import com.example.admin.auction.net.NetworkApi;

import java.util.List;

/**
 * The user's favourite shop products (MJB_FAVORITE) as Main2AuctionAdapter cards.
 */
public class Collect2Activity extends CollectActivity {
    /**
     * Called by the parent on every load started from onResume.
     */
    @Override
    protected String url() {
        return NetworkApi.mjbFavorite();
    }

    /**
     * Builds a fresh adapter for each successful response.
     */
    @Override
    protected ListAdapter adapter(List<ProductList.ContentBean> products) {
        return new Main2AuctionAdapter(this, products);
    }
}
