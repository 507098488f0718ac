/*
 * Shows a second splash screen with a three-second skip countdown, then opens Main2Activity.
 * onCreate reads the isAuction flag that LaunchActivity stores in the appStoreStatus preferences
 * to choose the background. It also builds a Runnable, which onResume schedules on the shared
 * Handler. Each tick lowers recLen and reposts itself until the count reaches zero. onPause
 * removes the pending tick, so the countdown only runs while the screen is in front, and tapping
 * the countdown text leaves early through getSysStatus.
 */
package com.example.admin.auction.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.Auction;

public class Launch2Activity extends Activity {

    /**
     * Read once in onCreate; it only chooses the background image.
     */
    private boolean isAuction;

    @BindView(R.id.iv_launch)
    ImageView ivLaunch;
    @BindView(R.id.tv_left_time)
    TextView tvLeftTime;
    private int i;
    private int recLen = 3;//跳过倒计时提示3秒
    private Runnable runnable;
    private Auction auction;
    /**
     * Created during construction on the UI thread, so the countdown Runnable runs there and can
     * update tvLeftTime directly.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch2);
        ButterKnife.bind(this);

        SharedPreferences appStoreStatus = getSharedPreferences("appStoreStatus", Context.MODE_PRIVATE);
        // Defaults to false when the key was never written, which keeps the layout's own
        // background.
        isAuction = appStoreStatus.getBoolean("isAuction", false);
        if (isAuction) {
            ivLaunch.setBackgroundResource(R.mipmap.launch_xiaomi2);
        }
        // Each run is one tick. From recLen 3 the first tick shows "2S跳过" and the second "1S跳过".
        // The third shows "0S跳过", posts nothing more and opens the main screen, about three
        // seconds of foreground time after onResume.
        runnable = new Runnable() {
            @Override
            public void run() {
                recLen--;
                tvLeftTime.setText(recLen+"S跳过");
                if (recLen > 0) {
                    handler.postDelayed(this, 1000);
                }
                // Navigation fires only on the tick that lands exactly on zero, and after that
                // tick nothing is reposted.
                if(recLen==0){
                    getSysStatus();
                }
            }
        };

    }

    /**
     * Shared by the final tick and the skip tap; finishing keeps Back from returning to the
     * countdown.
     */
    public void getSysStatus() {
        Intent intent = new Intent(Launch2Activity.this, Main2Activity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posts the first tick, and the next one again after a pause.
        if (recLen > 0) {
            handler.postDelayed(runnable, 1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dropping the pending tick stops the countdown while paused; onResume posts it again.
        handler.removeCallbacks(runnable);
    }

    /**
     * Only the countdown text reacts; a tap on the image is bound but does nothing.
     */
    @OnClick({R.id.iv_launch, R.id.tv_left_time})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_launch:
                break;
            case R.id.tv_left_time:
                getSysStatus();
                break;
        }

    }
}
