package com.example.admin.auction.ui.fragment;

import android.content.Context;
import android.content.Intent;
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
import com.example.admin.auction.bean.MsgEvent;
import com.example.admin.auction.bean.MsgStatus;
import com.example.admin.auction.bean.ProductList;
import com.example.admin.auction.net.NetworkApi;
import com.example.admin.auction.ui.activity.MainActivity;
import com.example.admin.auction.ui.activity.MsgActivity;
import com.example.admin.auction.util.ToastUtil;
import com.google.gson.Gson;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Auction home tab: product grid with pull to refresh / load more, and the message icon whose
 * unread dot MainActivity shows.
 */
public class MainFragment extends Fragment {
    private View mView;
    private TextView tvEmpty;
    private PullToRefreshLayout ptrl;
    private MainAuctionAdapter adapter;
    private List<ProductList.ContentBean> list = new ArrayList<>();
    private int capacity = 10;
    private int uid;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, so a win posted while a detail is in front still arrives.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_main, container, false);
            tvEmpty = mView.findViewById(R.id.tv_empty);
            GridView gvAuction = mView.findViewById(R.id.gv_auction);
            adapter = new MainAuctionAdapter(getActivity(), list);
            gvAuction.setAdapter(adapter);
            mView.findViewById(R.id.iv_msg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), MsgActivity.class));
                }
            });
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
        msgStatus();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            adapter.cancelAllTimers();
        } else {
            initData(0, capacity);
            msgStatus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEvent event) {
        ToastUtil.showToast(getActivity(), event.getMessage());
        msgStatus();
    }

    /**
     * Loads count products from startIndex; startIndex 0 replaces the list, any other appends.
     */
    private void initData(final int startIndex, int count) {
        OkHttpUtils
                .get()
                .url(NetworkApi.productList())
                .addParams("uid", String.valueOf(uid))
                .addParams("startIndex", String.valueOf(startIndex))
                .addParams("capacity", String.valueOf(count))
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
                                // The same cap as the other product lists.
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

    private void msgStatus() {
        OkHttpUtils.get().url(NetworkApi.msgStatus()).addParams("uid", String.valueOf(uid)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                MsgStatus msgStatus = new Gson().fromJson(response, MsgStatus.class);
                if (msgStatus.getStatus() == 0 && getActivity() != null) {
                    ((MainActivity) getActivity()).sendData(msgStatus.getContent().getSysInfo() == 0
                            && msgStatus.getContent().getWinningInfo() == 0);
                }
            }
        });
    }
}
