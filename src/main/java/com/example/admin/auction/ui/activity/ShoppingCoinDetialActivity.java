/*
 * Detail screen for one shopping-coin item passed in through the intent. onCreate reads the
 * serializable auctionList bean and the hitShelvesPk key from the intent, and uid and jwt from the
 * login preferences. Each onResume requests the item's record list and fills the header from the
 * bean. The buy button passes the bean's key, refund value and ship type to SureOrderActivity.
 */
package com.example.admin.auction.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.admin.auction.R;
import com.example.admin.auction.adapter.ShoppingCoinDetialListAdapter;
import com.example.admin.auction.bean.ShoppingCoinDetial;
import com.example.admin.auction.bean.ShoppingCoinList;
import com.example.admin.auction.net.NetworkApi;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ShoppingCoinDetialActivity extends Activity implements View.OnClickListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_product_pic)
    ImageView ivProductPic;
    @BindView(R.id.tv_product_name)
    TextView tvProductName;
    @BindView(R.id.tv_shopping_coin)
    TextView tvShoppingCoin;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.btn_buy)
    Button btnBuy;
    @BindView(R.id.lv)
    ListView lv;
    /**
     * This key is used in the list request and comes from the intent extra, defaulting to 0. The
     * buy button uses the bean's own getHit_shelves_pk instead.
     */
    private int hitShelvesPk;
    private ShoppingCoinList.ContentBean auctionList;
    private int uid;
    /**
     * Page size for the list request; only the first page is ever requested.
     */
    private int capacity = 10;
    private String jwt;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hitShelvesPk = getIntent().getIntExtra("hitShelvesPk", 0);
        // auctionList is required: onResume and the buy button use it without a null check.
        auctionList = (ShoppingCoinList.ContentBean) getIntent().getSerializableExtra("auctionList");
        setContentView(R.layout.activity_shopping_coin_detial);
        ButterKnife.bind(this);
        SharedPreferences sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
        uid = sharedPreferences.getInt("uid", 0);
        jwt = sharedPreferences.getString("jwt", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list request is asynchronous, so the header below is filled before its reply
        // arrives.
        initData();
        Picasso.with(this).load(NetworkApi.imageUrl(auctionList.getThumbnail())).into(ivProductPic);
        tvProductName.setText(auctionList.getHit_shelves_name());
        // The cast truncates the refund for display, so a fractional value such as 12.9 would show
        // as 12购物币. The buy button still passes the uncast value.
        tvShoppingCoin.setText((int) auctionList.getTotalRefund() + "购物币");
        tvNum.setText(String.valueOf(auctionList.getTotalCount()));
    }

    private void initData() {
        OkHttpUtils
                .get()
                .url(NetworkApi.defaultProductDetial())
                .addParams("hitShelvesPk", String.valueOf(hitShelvesPk))
                .addParams("uid", String.valueOf(uid))
                .addParams("status", String.valueOf(0))
                .addParams("startIndex", String.valueOf(0))
                .addParams("capacity", String.valueOf(capacity))
                .addHeader("Authorization",jwt==null?"":jwt)
                .build()
                .execute(new StringCallback() {
                    // Errors are ignored, and the list keeps whatever adapter it already had.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "defaultProductDetial" + response);
                        Gson gson = new Gson();
                        ShoppingCoinDetial shoppingCoinDetial = gson.fromJson(response, ShoppingCoinDetial.class);
                        // The list is filled only on status 0; any other status leaves the
                        // previous contents in place.
                        if (shoppingCoinDetial.getStatus() == 0) {
                            // A new adapter replaces the old one on every resume, so the list is
                            // rebuilt rather than appended to.
                            ShoppingCoinDetialListAdapter adapter = new ShoppingCoinDetialListAdapter(ShoppingCoinDetialActivity.this, shoppingCoinDetial.getContent());
                            lv.setAdapter(adapter);
                        }
                    }
                });
    }

    @OnClick({R.id.iv_back, R.id.btn_buy})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_buy:
                // SureOrderActivity receives the order data only through these extras; orderType
                // is always -3 from this screen.
                Intent intent = new Intent(this, SureOrderActivity.class);
                intent.putExtra("hitShelvesPk", auctionList.getHit_shelves_pk());
                intent.putExtra("orderType", -3);
                intent.putExtra("totalRefund", auctionList.getTotalRefund());
                intent.putExtra("ship_type", auctionList.getShip_type());
                startActivity(intent);
                break;
        }
    }
}
