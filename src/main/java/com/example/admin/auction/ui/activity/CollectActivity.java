/*
 * Fetches the user's favourites with uid and token and shows them in a list, reloading on every
 * onResume so changes made elsewhere appear on return. url and adapter are the two hooks a
 * subclass overrides to show another favourites list with the same loading and token renewal.
 */
package com.example.admin.auction.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.admin.auction.R;
import com.example.admin.auction.adapter.MainAuctionAdapter;
import com.example.admin.auction.bean.ProductList;
import com.example.admin.auction.net.NetworkApi;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * The user's favourite auction products (FAVOURITE) as MainAuctionAdapter cards.
 */
public class CollectActivity extends Activity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.lv)
    ListView lv;
    private int uid;
    private String jwt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        ButterKnife.bind(this);
        tvTitle.setText("我的收藏");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Prefs are reread on each resume, so a token renewed on another screen is used here.
        uid = getSharedPreferences("login", MODE_PRIVATE).getInt("uid", 0);
        jwt = getSharedPreferences("login", MODE_PRIVATE).getString("jwt", null);
        initData(jwt);
    }

    /**
     * Hook: the endpoint queried by initData.
     */
    protected String url() {
        return NetworkApi.favourite();
    }

    /**
     * Hook: wraps each successful content list; called once per response.
     */
    protected ListAdapter adapter(List<ProductList.ContentBean> products) {
        return new MainAuctionAdapter(this, products);
    }

    private void initData(String jwt) {
        OkHttpUtils.get()
                .url(url())
                .addParams("uid", String.valueOf(uid))
                .addHeader("Authorization", jwt == null ? "" : jwt)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ProductList productList = new Gson().fromJson(response, ProductList.class);
                        if (productList.getStatus() == 0) {
                            lv.setAdapter(adapter(productList.getContent()));
                        } else if (productList.getStatus() == 12) {
                            // Status 12 puts a new token in str; it is stored and the request
                            // repeated with it, while the jwt field stays as read in onResume.
                            String newJwt = (String) productList.getStr();
                            getSharedPreferences("login", MODE_PRIVATE).edit().putString("jwt", newJwt).commit();
                            initData(newJwt);
                        }
                    }
                });
    }

    @OnClick(R.id.iv_back)
    void back() {
        finish();
    }
}
