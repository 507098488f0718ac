/*
 * Shows a fixed about-us layout whose back arrow closes the screen.
 */
package com.example.admin.auction.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.admin.auction.R;

/**
 * Static page: about us.
 */
public class AboutUsActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ButterKnife.bind(this);
    }

    /**
     * ButterKnife binds this in onCreate; the back arrow just finishes the activity.
     */
    @OnClick(R.id.iv_back)
    public void onClick() {
        finish();
    }
}
