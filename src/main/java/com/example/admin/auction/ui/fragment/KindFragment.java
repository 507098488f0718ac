package com.example.admin.auction.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.admin.auction.R;
import com.example.admin.auction.adapter.MainAuctionAdapter;
import com.example.admin.auction.bean.ProductKind;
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
 * Auction categories tab: one tab (rb_0..rb_9 of fragment_kind) per category, the checked one's
 * products below, with pull to refresh / load more.
 */
public class KindFragment extends Fragment {
    private View mView;
    private RadioGroup rgKind;
    private PullToRefreshLayout ptrl;
    private MainAuctionAdapter adapter;
    private List<ProductList.ContentBean> list = new ArrayList<>();
    private ProductKind productKind;
    private int categoryPk;
    private int capacity = 10;
    private int uid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_kind, container, false);
            rgKind = mView.findViewById(R.id.rg_kind);
            ListView lv1 = mView.findViewById(R.id.lv1);
            adapter = new MainAuctionAdapter(getActivity(), list);
            lv1.setAdapter(adapter);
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
            rgKind.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    int i = radioGroup.indexOfChild(radioGroup.findViewById(checkedId));
                    categoryPk = productKind.getContent().get(i).getPk();
                    capacity = 10;
                    initData(0, capacity);
                }
            });
            OkHttpUtils.get().url(NetworkApi.productKind()).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    productKind = new Gson().fromJson(response, ProductKind.class);
                    if (productKind.getStatus() == 0 && !productKind.getContent().isEmpty()) {
                        for (int i = 0; i < rgKind.getChildCount(); i++) {
                            RadioButton rb = (RadioButton) rgKind.getChildAt(i);
                            if (i < productKind.getContent().size()) {
                                rb.setText(productKind.getContent().get(i).getCategory_name());
                                rb.setVisibility(View.VISIBLE);
                            } else {
                                rb.setVisibility(View.GONE);
                            }
                        }
                        rgKind.check(R.id.rb_0);
                    }
                }
            });
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        uid = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE).getInt("uid", 0);
        if (rgKind.getCheckedRadioButtonId() != -1) {
            initData(0, capacity);
        }
    }

    private void initData(final int startIndex, int count) {
        OkHttpUtils
                .get()
                .url(NetworkApi.productList())
                .addParams("uid", String.valueOf(uid))
                .addParams("startIndex", String.valueOf(startIndex))
                .addParams("capacity", String.valueOf(count))
                .addParams("categoryPk", String.valueOf(categoryPk))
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
                    }
                });
    }
}
