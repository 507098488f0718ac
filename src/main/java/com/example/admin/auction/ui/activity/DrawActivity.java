/*
 * Shows the user's bonus-point balance and runs a prize wheel whose result the server decides. On
 * every resume, the stored uid and token are read and info fetches the balance. Tapping the wheel
 * posts a draw. A successful answer spins the wheel image onto the won sector, and after three
 * seconds the wheel is re-enabled, the balance refreshed and the prize shown. Other taps close the
 * screen or open the exchange and recharge screens. Both requests share the jwt field, which is
 * replaced whenever the server answers with status 12.
 */
package com.example.admin.auction.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.alertview.AlertView;
import com.example.admin.auction.R;
import com.example.admin.auction.bean.Draw;
import com.example.admin.auction.bean.Login;
import com.example.admin.auction.net.NetworkApi;
import com.example.admin.auction.util.ToastUtil;
import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class DrawActivity extends Activity implements View.OnClickListener {

    @BindView(R.id.iv_sign_circle)
    ImageView ivSignCircle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_sign_circle)
    RelativeLayout rlSignCircle;
    @BindView(R.id.sign_bg_left)
    ImageView signBgLeft;
    @BindView(R.id.tv_exchange)
    TextView tvExchange;
    @BindView(R.id.tv_get_exchange)
    TextView tvGetExchange;
    @BindView(R.id.tv_draw_credits_exchange)
    TextView tvDrawCreditsExchange;
    /**
     * Sent as the Authorization header, with null sent as an empty value. The status-12 branch of
     * info overwrites it so that a following draw uses the renewed token.
     */
    private String jwt;
    /**
     * Stored user id, or 0 when the login preferences hold none. It is sent unchanged in both
     * requests and in the analytics events.
     */
    private int uid;
    /**
     * A new set is built for each successful draw.
     */
    private AnimatorSet animatorSet;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw);
        // Must follow setContentView so the @BindView fields find their views in the inflated
        // layout. The @OnClick bindings are attached here as well.
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the preferences in onResume rather than onCreate picks up a uid or token changed
        // while another screen was on top, and re-fetches the balance on every return.
        SharedPreferences loginPre = getSharedPreferences("login", MODE_PRIVATE);
        uid = loginPre.getInt("uid", 0);
        jwt = loginPre.getString("jwt", null);
        info(uid, jwt);
    }
    /**
     * GETs the user's info and writes the bonus points into tvExchange when the status is 0.
     * Status 12 carries a new token in str, which is used to repeat the request and is saved. Any
     * other status, and any network error, leaves the screen unchanged.
     */
    public void info(final int uid , String jwt){
        Log.d("TAG", "response++++++++++++" + jwt);
        OkHttpUtils
                .get()
                .url(NetworkApi.info())
                .addParams("uid",String.valueOf(uid))
                .addHeader("Authorization",jwt == null?"":jwt)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "infoinfo" + response);
                        Login userinfo = new Gson().fromJson(response, Login.class);
                        if (userinfo.getStatus() == 0) {
                            tvExchange.setText("积分："+userinfo.getContent().getAccount_bonus_points());
                        } else if (userinfo.getStatus() == 12) {
                            // token renewed by the server: retry, keep it for the spin and store it
                            DrawActivity.this.jwt = userinfo.getStr();
                            info(uid, userinfo.getStr());
                            // commit writes synchronously, so the stored token is already updated
                            // when this callback returns.
                            SharedPreferences loginPre = getSharedPreferences("login", MODE_PRIVATE);
                            SharedPreferences.Editor Loginedit = loginPre.edit();
                            Loginedit.putString("jwt", userinfo.getStr());
                            Loginedit.commit();
                        }
                    }
                });

    }
    /**
     * ButterKnife routes clicks on the four ids listed here to this method, so no
     * setOnClickListener calls are needed.
     */
    @OnClick({R.id.iv_back, R.id.tv_draw_credits_exchange, R.id.iv_sign_circle, R.id.tv_get_exchange})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_draw_credits_exchange:
                Intent intent = new Intent(this, CreditsExchangeActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_sign_circle:
                // Records an analytics event carrying the uid before the draw request goes out.
                Map<String ,Object> map = new HashMap<>();
                    map.put("用户id",uid);
                    TCAgent.onEvent(this, "点击抽奖","",map);
                // Locked until the draw is answered or fails, so a second tap cannot start another
                // paid draw while this one is pending.
                ivSignCircle.setEnabled(false);
                // The server's answer decides the prize; the client only animates it. Error and
                // non-zero statuses unlock the wheel at once, while success unlocks it only after
                // the spin.
                OkHttpUtils
                        .post()
                        .url(NetworkApi.draw())
                        .addParams("uid",String.valueOf(uid))
                        .addHeader("Authorization",jwt == null?"":jwt)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ivSignCircle.setEnabled(true);
                                ToastUtil.showToast(DrawActivity.this, "网络错误");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.d("TAG", "drawdraw" + response);
                                final Draw draw = new Gson().fromJson(response, Draw.class);
                                if (draw.getStatus() == 0) {
                                    animatorSet = new AnimatorSet();
                                    // five full turns, then onto the 45-degree sector of the won prize
                                    ObjectAnimator animator = ObjectAnimator.ofFloat(signBgLeft, "rotation", 0f, 1800 + 23 + (Integer.valueOf(draw.getStr()) - 1) * 45);
                                    animatorSet.play(animator);
                                    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                                    // Matches the 3000 ms sleep below, so the dialog appears as
                                    // the wheel stops.
                                    animatorSet.setDuration(3000);
                                    animatorSet.start();
                                    // Waiting on a separate thread keeps the UI thread free. The
                                    // view changes are posted back with runOnUiThread because
                                    // views may only be touched from that thread.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            SystemClock.sleep(3000);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ivSignCircle.setEnabled(true);
                                                    // Re-fetches the balance after the draw has been
                                                    // charged, using the current jwt field.
                                                    info(uid,jwt);
                                                    // Eight texts, one per 45-degree sector. The same
                                                    // str picks both the rotation sector and entry str -
                                                    // 1; for example, str "3" shows the third text.
                                                    String[] linghjiangpinming = {"2赠币","2拍币","10元充值卡，请与客服联系","1赠币","15积分","10赠币","50元充值卡，请与客服联系","1拍币"};
                                                    new AlertView("恭喜获得", linghjiangpinming[Integer.valueOf(draw.getStr())-1], null, new String[]{"确定"}, null, DrawActivity.this, AlertView.Style.Alert, null).show();
                                                }
                                            });
                                        }
                                    }).start();

                                } else {
                                    ivSignCircle.setEnabled(true);
                                    // Only status -2 gets a message; other failing statuses just
                                    // unlock the wheel.
                                    if (draw.getStatus() == -2) {
                                        ToastUtil.showToast(DrawActivity.this, "积分不足");
                                    }
                                }
                            }
                        });
                break;
            case R.id.tv_get_exchange:
                Map<String ,Object> map1 = new HashMap<>();
                map1.put("用户id",uid);
                TCAgent.onEvent(this, "转盘抽奖","充值免费获得积分",map1);
                Intent intent1 = new Intent(this, RechargeActivity.class);
                startActivity(intent1);
                break;
        }
    }
}
