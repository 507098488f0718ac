/*
 * Shows the screen after a payment and offers two exits: a logistics view for the paid order, or a
 * return to one of two main screens. The order key comes from the "orderPk" intent extra, defaults
 * to 0 when missing, and is passed on unchanged to LogisticsActivity. Which main screen opens
 * depends on a flag read from shared preferences at click time.
 */
package com.example.admin.auction.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.admin.auction.R;

public class PaySuccessActivity extends Activity implements View.OnClickListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.btn_logistics)
    Button btnLogistics;
    @BindView(R.id.btn_auction)
    Button btnAuction;
    private boolean isAuction;
    private int orderPk;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderPk = getIntent().getIntExtra("orderPk", 0);
        setContentView(R.layout.activity_pay_success);
        ButterKnife.bind(this);
    }

    @Override
    @OnClick({R.id.iv_back, R.id.btn_auction, R.id.btn_logistics})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_logistics:
                Intent intent1 = new Intent(PaySuccessActivity.this, LogisticsActivity.class);
                intent1.putExtra("orderPk", orderPk);
                startActivity(intent1);
                break;
            case R.id.btn_auction:
                // The "isAuction" flag in the "appStoreStatus" preferences defaults to false, so
                // with no stored value Main2Activity is opened.
                SharedPreferences sh = getSharedPreferences("appStoreStatus", MODE_PRIVATE);
                isAuction = sh.getBoolean("isAuction", false);
                if (isAuction) {
                    Intent intent = new Intent(PaySuccessActivity.this, MainActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP removes the activities above the chosen main screen
                    // if it is already in the task, and finish then closes this screen as well.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(this, Main2Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }

                break;
        }
    }
}
