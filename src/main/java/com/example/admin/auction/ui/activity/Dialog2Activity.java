/*
 * Shows the gift dialog layout; its get button records that the gift was taken, then closes the
 * dialog.
 */
package com.example.admin.auction.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.admin.auction.R;

/**
 * New-user gift dialog, shown by MainActivity while prefs gift/isGet is false.
 */
public class Dialog2Activity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog2);
        ButterKnife.bind(this);
    }

    /**
     * commit writes gift/isGet synchronously, so the flag is saved before the dialog finishes and
     * is not offered again.
     */
    @OnClick(R.id.btn_get)
    public void onClick() {
        getSharedPreferences("gift", MODE_PRIVATE).edit().putBoolean("isGet", true).commit();
        finish();
    }
}
