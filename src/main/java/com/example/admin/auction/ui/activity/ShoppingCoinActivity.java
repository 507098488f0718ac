/*
 * Shopping-coin screen with a two-tab ViewPager of coin lists and a balance line. onCreate reads
 * uid and jwt from the login preferences, builds both fragments with them and selects the tab
 * given by the page extra. onResume then calls info to fetch the balance. info handles status 0 by
 * showing the balance, and status 12 by retrying with the token returned in the response and
 * saving that token as the new jwt.
 */
package com.example.admin.auction.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.Login;
import com.example.admin.auction.net.NetworkApi;
import com.example.admin.auction.ui.fragment.ShoppingCoinDefaultFragment;
import com.example.admin.auction.ui.fragment.ShoppingCoinEdFragment;
import com.example.admin.auction.util.ToastUtil;
import com.google.gson.Gson;
import com.viewpagerindicator.TabPageIndicator;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class ShoppingCoinActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Tab titles are paired by index with the fragments list: index 0 goes with
     * ShoppingCoinEdFragment and index 1 with ShoppingCoinDefaultFragment.
     */
    private static final String[] TITLE  = {"可用购物币","过期或已使用"};
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_rule)
    TextView tvRule;
    @BindView(R.id.tv_shopping_coin)
    TextView tvShoppingCoin;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.indicator)
    TabPageIndicator indicator;
    private ArrayList<Fragment> fragments;
    private int uid;
    private String jwt;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_coin);
        ButterKnife.bind(this);
        SharedPreferences sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
        uid = sharedPreferences.getInt("uid", 0);
        jwt = sharedPreferences.getString("jwt", null);
        // A missing login only shows a toast; the fragments and the balance request still run with
        // uid 0.
        if (uid == 0) {
        ToastUtil.showToast(this,"用户尚未登陆");
        }
        // The first tab is used when the extra is missing.
        int page = getIntent().getIntExtra("page", 0);
        fragments = new ArrayList<Fragment>();
        // The order of adds fixes which fragment sits under each title in TITLE.
        fragments.add(ShoppingCoinEdFragment.getInstance(uid,jwt));
        fragments.add(ShoppingCoinDefaultFragment.getInstance(uid,jwt));
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        TabPageIndicator tabPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        tabPageIndicator.setViewPager(pager);
        // setCurrentItem must follow setViewPager, because the indicator moves the pager it is
        // attached to.
        tabPageIndicator.setCurrentItem(page);
        tabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The balance is refetched each time the screen returns to the foreground, including on
        // return from the rule screen.
        info(uid, jwt);
    }
    public void info(final int uid, String jwt) {
        OkHttpUtils
                .get()
                .url(NetworkApi.info())
                .addParams("uid", String.valueOf(uid))
                .addHeader("Authorization",jwt==null?"":jwt)
                .build()
                .execute(new StringCallback() {
                    // Network errors are ignored, and the balance text keeps its previous value.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "infoinfo" + response);
                        Gson gson = new Gson();
                        Login userinfo = gson.fromJson(response, Login.class);
                        if (userinfo.getStatus() == 0) {
                            // The balance is shown as the number directly followed by the 购物币
                            // suffix.
                            tvShoppingCoin.setText(userinfo.getContent().getAccount_new_buy_balance()+"购物币");
                        } else if (userinfo.getStatus() == 12) {
                            info(uid, userinfo.getStr());
                            SharedPreferences sharedPreferences = getSharedPreferences("login",
                                    Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("jwt", userinfo.getStr());
                            editor.commit();
                        }
                    }
                });
    }
    @OnClick({R.id.iv_back, R.id.tv_rule})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_rule:
                Intent intent = new Intent(this,ShoppingCoinRuleActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 自定义适配器，为 TabPageIndicator 提供各页的 Fragment 和标题
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);


        }

        @Override
        public Fragment getItem(int position) {
            // getItem relies on fragments having as many entries as TITLE, since getCount returns
            // TITLE.length.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside TITLE; with two titles, position 3 maps to index
            // 1.
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }
}
