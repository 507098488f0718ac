/*
 * Loads the web_url extra in a JavaScript-enabled WebView and ends with RESULT_OK whether the
 * payment finished or not.
 */
package com.example.admin.auction.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.admin.auction.R;

//网页支付：打开web_url，返回时由调用者查询支付结果
public class PayActivity extends Activity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.web)
    WebView web;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        ButterKnife.bind(this);
        web.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, links and redirects from the payment page would leave for an
        // external browser instead of staying here.
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(getIntent().getStringExtra("web_url"));
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @OnClick(R.id.iv_back)
    public void onClick(View v) {
        // The back arrow takes the same path as the system back key.
        onBackPressed();
    }
}
