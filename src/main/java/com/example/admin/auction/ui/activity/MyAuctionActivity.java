/*
 * Puts one AuctionIngFragment per tab in a pager under a tab indicator, all four sharing the uid
 * and jwt read once from the login preferences when the screen is created. The tabs differ only by
 * the status argument written into each fragment.
 */
package com.example.admin.auction.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.admin.auction.R;
import com.example.admin.auction.ui.fragment.AuctionIngFragment;
import com.viewpagerindicator.TabPageIndicator;

/**
 * My auctions: four MY_AUCTION lists (all, won, ongoing, lost = price-spread buy) on tabs; the
 * extra "page" (0..3) picks the first one shown.
 */
public class MyAuctionActivity extends FragmentActivity {
    private static final String[] TITLE = {"全部", "我拍中", "正在拍", "差价购"};
    /** MY_AUCTION status of each page; page 2 keeps AuctionIngFragment's own 3. */
    private static final int[] STATUS = {0, 1, 3, 2};
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.indicator)
    TabPageIndicator indicator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_auction);
        ButterKnife.bind(this);
        SharedPreferences login = getSharedPreferences("login", MODE_PRIVATE);
        final int uid = login.getInt("uid", 0);
        final String jwt = login.getString("jwt", null);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when no fragment exists yet for a
                // position; the status put here replaces any under the same key, e.g. position 3
                // (差价购) gets STATUS[3] = 2.
                Fragment fragment = AuctionIngFragment.getInstance(uid, jwt);
                fragment.getArguments().putInt("status", STATUS[position]);
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLE[position];
            }

            @Override
            public int getCount() {
                return TITLE.length;
            }
        });
        // The indicator must be bound to the pager before setCurrentItem, which then moves to the
        // page from the "page" extra, 0 when absent.
        indicator.setViewPager(pager);
        indicator.setCurrentItem(getIntent().getIntExtra("page", 0));
    }

    @OnClick(R.id.iv_back)
    void back() {
        finish();
    }
}
