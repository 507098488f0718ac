/*
 * Shows the bid history for one listing and period, fetched from the auction-history endpoint into
 * DetialAuctionListAdapter. Pull-to-refresh repeats the same request; load-more widens capacity by
 * 10 and fetches again from index 0, and each response replaces the whole adapter.
 */
package com.example.admin.auction.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.admin.auction.R;
import com.example.admin.auction.adapter.DetialAuctionListAdapter;
import com.example.admin.auction.bean.AuctionHistory;
import com.example.admin.auction.net.NetworkApi;
import com.google.gson.Gson;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

//出价记录
public class AuctionListActivity extends Activity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ptrl)
    PullToRefreshLayout ptrl;
    @BindView(R.id.lv)
    ListView lv;
    /**
     * Both come from the launching intent and default to 0 when absent.
     */
    private int hitShelvesPk;
    private int period;
    //请求条数，每次加载更多加10
    private int capacity = 10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hitShelvesPk = getIntent().getIntExtra("hitShelvesPk", 0);
        period = getIntent().getIntExtra("period", 0);
        setContentView(R.layout.activity_auction_list);
        ButterKnife.bind(this);
        ptrl.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                initData();
            }

            @Override
            public void loadMore() {
                // The window grows rather than paging: after two load-mores capacity is 30 and
                // rows 0 to 29 are requested.
                capacity = capacity + 10;
                initData();
            }
        });
        initData();
    }

    private void initData() {
        // startIndex is always 0, so every response holds the whole list up to capacity.
        OkHttpUtils.post().url(NetworkApi.auctionHistory())
                .addParams("hitShelvesPk", String.valueOf(hitShelvesPk))
                .addParams("period", String.valueOf(period))
                .addParams("startIndex", String.valueOf(0))
                .addParams("capacity", String.valueOf(capacity))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both indicators are stopped because the callback cannot tell whether a
                        // refresh or a load-more started it.
                        ptrl.finishRefresh();
                        ptrl.finishLoadMore();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ptrl.finishRefresh();
                        ptrl.finishLoadMore();
                        AuctionHistory auctionHistory = new Gson().fromJson(response, AuctionHistory.class);
                        // A non-zero status or missing content keeps the current list on screen.
                        if (auctionHistory.getStatus() == 0 && auctionHistory.getContent() != null) {
                            lv.setAdapter(new DetialAuctionListAdapter(AuctionListActivity.this, auctionHistory.getContent()));
                        }
                    }
                });
    }

    @OnClick(R.id.iv_back)
    public void onClick(View v) {
        finish();
    }
}
