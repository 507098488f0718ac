/*
 * Shows one product's detail page. The product key and period come in through the launching
 * Intent. Each onResume reads the stored uid and requests the product detail. A response with
 * status 0 fills the rolling banner from a comma-separated thumbnail list, then the price, the
 * name and an optional image. The buy button sends a user with uid 0 to login and everyone else to
 * order confirmation with the product key, and because the request repeats on every resume, coming
 * back from login refreshes uid and reloads the page.
 */
package com.example.admin.auction.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.ProductDetial;
import com.example.admin.auction.net.NetworkApi;
import com.example.admin.auction.util.ToastUtil;
import com.example.admin.auction.widget.AutoRollLayout;
import com.example.admin.auction.widget.MyScrollView;
import com.google.gson.Gson;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Views are injected by ButterKnife in onCreate and stay null until that bind call.
 */
public class CommodityDetial2Activity extends Activity implements View.OnClickListener {

    @BindView(R.id.arl)
    AutoRollLayout arl;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ptrl)
    PullToRefreshLayout ptrl;
    @BindView(R.id.scrollview)
    MyScrollView scrollview;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_product_name)
    TextView tvProductName;
    @BindView(R.id.ll_detial)
    LinearLayout llDetial;
    @BindView(R.id.tv_buy)
    TextView tvBuy;

    /**
     * Product key from the "pk" extra; 0 when the extra is missing, and then initData sends no
     * request.
     */
    private int pk;
    /**
     * Read from the Intent but used in this class only in the debug log line.
     */
    private int period;
    /**
     * Logged-in user id, re-read from the "login" preferences on every resume; 0 means logged out
     * and routes the buy button to LoginActivity.
     */
    private int uid;
    /**
     * Last parsed detail response; initBanner reads it, so it must be assigned before initBanner
     * runs.
     */
    private ProductDetial productDetial;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commondity_detial2);
        // Must follow setContentView so the annotated ids are found in the inflated layout.
        ButterKnife.bind(this);
        pk = getIntent().getIntExtra("pk", 0);
        period = getIntent().getIntExtra("period", 0);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read here rather than in onCreate so a login finished in LoginActivity is picked up when
        // the user comes back.
        SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
        uid = sharedPreferences.getInt("uid", 0);
        initData();
    }

    private void initData() {
        // Without a pk the page stays empty and no request is made.
        if (pk != 0) {
            Log.d("Tag", "pk--------------------" + pk + "period--------------------" + period + "uid" + uid);
            OkHttpUtils.get()
                    .url(NetworkApi.mjbProductDetial())
                    .addParams("hitShelvesPk", String.valueOf(pk))
                    .addParams("uid", String.valueOf(uid))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.showToast(CommodityDetial2Activity.this, "网络错误");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.d("TAG", "productDetialUrl" + response);
                            productDetial = new Gson().fromJson(response, ProductDetial.class);
                            // Only status 0 fills the views; any other status leaves the page
                            // unchanged without a message.
                            if (productDetial.getStatus() == 0) {
                                initBanner();
                                tvPrice.setText("优惠价：￥" + productDetial.getContent().getMarket_price());
                                tvProductName.setText(productDetial.getContent().getHit_shelves_name());
                                // The image loads only when the server sends a path; with null the
                                // view keeps whatever it showed before.
                                if (productDetial.getContent().getIos_image() != null) {
                                    Picasso.with(CommodityDetial2Activity.this)
                                                                      .load(NetworkApi.imageUrl(productDetial.getContent().getIos_image()))
                                                                      .into(ivImage);
                                }

                            }

                        }
                    });
        }
    }

    /**
     * Turns the comma-separated thumbnail paths into image URLs for the banner. Example:
     * "a.jpg,b.jpg" splits into two items, NetworkApi.imageUrl("a.jpg") and
     * NetworkApi.imageUrl("b.jpg"); a value with no comma gives one item.
     */
    private void initBanner() {
        List<String> items = new ArrayList<>();
        String[] split = productDetial.getContent().getThumbnailVolumn().split(",");
        for (int i = 0; i < split.length; i++) {
            items.add(NetworkApi.imageUrl(split[i]));
        }
        arl.setItems(items);
    }

    /**
     * ButterKnife wires both views to this method, so no setOnClickListener call is needed.
     */
    @OnClick({R.id.iv_back, R.id.tv_buy})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_buy:
                // uid is the value read at the last onResume.
                if (uid == 0) {
                    Intent intent = new Intent(CommodityDetial2Activity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent=new Intent(CommodityDetial2Activity.this, SureOrderActivity.class);
                    intent.putExtra("hitShelvesPk",pk);
                    // Only the product key and order type -10 are passed; unlike the
                    // DialogActivity path, no period or ship type is sent.
                    intent.putExtra("orderType",-10);
                    startActivity(intent);
                }
                break;
        }
    }
}
