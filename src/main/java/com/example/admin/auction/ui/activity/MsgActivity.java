/*
 * Shows the message center: a winning-notice row and a system-notice row, each with a preview line
 * and an unread dot, plus a back button. Each onResume re-fetches the first page of both lists and
 * the unread flags, using the uid and token cached in the "login" preferences. The previews and
 * dots therefore refresh after the user returns from the detail screens that the rows open.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.MsgStatus;
import com.example.admin.auction.bean.SystemMsg;
import com.example.admin.auction.bean.WinnerMsg;
import com.example.admin.auction.net.NetworkApi;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MsgActivity extends Activity implements View.OnClickListener {


    private static final String TAG = "MsgActivity";
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_msg_win)
    RelativeLayout rlMsgWin;
    @BindView(R.id.rl_msg_system)
    RelativeLayout rlMsgSystem;
    @BindView(R.id.tv_msg_win)
    TextView tvMsgWin;
    @BindView(R.id.tv_msg_system)
    TextView tvMsgSystem;
    @BindView(R.id.msg_icon_system)
    ImageView msgIconSystem;
    @BindView(R.id.msg_icon_win)
    ImageView msgIconWin;
    @BindView(R.id.iv_msg_red_point)
    ImageView ivMsgRedPoint;
    @BindView(R.id.iv_msg_red_point2)
    ImageView ivMsgRedPoint2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than once, so a login or logout made elsewhere is picked up
        // the next time this screen appears.
        SharedPreferences login = getSharedPreferences("login", MODE_PRIVATE);
        int uid = login.getInt("uid", 0);
        String jwt = login.getString("jwt", null);

        // Requests only the first page (start 0, ten items); the preview uses just the newest
        // item.
        OkHttpUtils
                .get()
                .url(NetworkApi.systemMsg())
                .addParams("startIndex", String.valueOf(0))
                .addParams("capacity", String.valueOf(10))
                .addParams("uid", String.valueOf(uid))
                .addHeader("Authorization", jwt == null ? "" : jwt)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("TAG", "systemMsg:" + response);
                SystemMsg systemMsg = new Gson().fromJson(response, SystemMsg.class);
                // Only status 0 updates the preview; for any other status, or an empty list, the
                // layout's default text stays.
                if (systemMsg.getStatus() == 0) {
                    if (systemMsg.getContent() != null && systemMsg.getContent().size() != 0) {
                        tvMsgSystem.setText(systemMsg.getContent().get(0).getInfo_title());
                    }
                }
            }
        });
        OkHttpUtils
                .get()
                .url(NetworkApi.winnerMsg())
                .addParams("startIndex", String.valueOf(0))
                .addParams("capacity", String.valueOf(10))
                .addParams("uid", String.valueOf(uid))
                .addHeader("Authorization", jwt == null ? "" : jwt)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("TAG", "winnerMsg:" + response);
                WinnerMsg winnerMsg = new Gson().fromJson(response, WinnerMsg.class);
                if (winnerMsg.getStatus() == 0){
                    if (winnerMsg.getContent()!=null&&winnerMsg.getContent().size()!=0){
                        // Builds a notice saying the user won the named item and must buy it
                        // within 3 days at the closing price; e.g. a price of 120 appears in the
                        // text as 120.
                        tvMsgWin.setText("恭喜您成功竞拍到" + winnerMsg.getContent().get(0).getHit_shelves_name() + ",请在3天内以成交价格" + winnerMsg.getContent().get(0).getCur_price() + "购买商品。");
                    }
                }
            }
        });

        // Fetches the unread flags that drive the two red dots.
        OkHttpUtils.get().url(NetworkApi.msgStatus()).addParams("uid", String.valueOf(uid)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

                Log.d(TAG, "onResponse: " + response);
                MsgStatus msgStatus = new Gson().fromJson(response, MsgStatus.class);
                if (msgStatus.getStatus() == 0) {
                    // A sysInfo of 0 hides the system dot, and any other value shows it;
                    // winningInfo below does the same for the winning-notice dot.
                    if (msgStatus.getContent().getSysInfo() == 0) {

                        ivMsgRedPoint.setVisibility(View.GONE);
                    } else {
                        ivMsgRedPoint.setVisibility(View.VISIBLE);
                    }
                    if (msgStatus.getContent().getWinningInfo() == 0) {

                        ivMsgRedPoint2.setVisibility(View.GONE);
                    } else {
                        ivMsgRedPoint2.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * ButterKnife binds these three ids to this method; iv_back closes the screen, and each row
     * opens its full message list.
     */
    @Override
    @OnClick({R.id.iv_back, R.id.rl_msg_win, R.id.rl_msg_system})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_msg_win:
                Intent intent1 = new Intent(this, WinnerMsgActivity.class);
                startActivity(intent1);
                break;
            case R.id.rl_msg_system:
                Intent intent = new Intent(this, SystemMsgActivity.class);
                startActivity(intent);
                break;

        }
    }


}
