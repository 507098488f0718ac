/*
 * Lets a logged-in user buy auction coins: a preset button or a typed number sets the amount, and
 * the confirm button sends a form order to the pay endpoint. On status 0 the order's gateway URL
 * opens in PayActivity, and the transaction id is saved in the "pay" preferences. When that screen
 * returns, onActivityResult reads the id back and asks the server for the payment status. onResume
 * loads uid and jwt from the "login" preferences and fills the profile header; onClick and
 * recharge rely on those fields, so a fresh login is seen only after the next resume.
 */
package com.example.admin.auction.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.Auction;
import com.example.admin.auction.bean.CreateOrder;
import com.example.admin.auction.bean.Login;
import com.example.admin.auction.net.NetworkApi;
import com.example.admin.auction.net.NetworkConfig;
import com.example.admin.auction.util.ToastUtil;
import com.example.admin.auction.widget.ShapeImageView;
import com.google.gson.Gson;
import com.iapppay.interfaces.callback.IPayResultCallback;
import com.iapppay.sdk.main.IAppPay;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.xindong.tyrantdb.TyrantdbGameTracker;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

//充值拍币
public class RechargeActivity extends Activity implements View.OnClickListener {
    private Button btn10;//充值档位按钮
    private Button btnSure;//确定充值按钮
    private Button btn100;//充值档位按钮
    private Button btn200;//充值档位按钮
    private TextView tvAuctionCoin;//到账拍币数
    private CheckBox cbAgreement;//用户协议勾选
    /**
     * User id from the "login" preferences; 0 is the default when none is stored, and onClick then
     * sends the user to LoginActivity.
     */
    private int uid;
    private TextView tvAgreement;//用户协议
    private TextView tvName;//昵称
    /**
     * Token sent as the Authorization header, with an empty string sent when null; a null value
     * blocks recharging, and a status 12 reply replaces it.
     */
    private String jwt;
    private static final int SDK_PAY_FLAG = 0;
    private ShapeImageView ivHeader;//头像
    private TextView tvMoney;//拍币余额
    private ImageView ivBack;
    /**
     * Device id read from the "uuuid" preferences on each recharge and sent as "imei", or as an
     * empty string when absent.
     */
    private String imei;
    /**
     * Parsed reply of the last third-party login made by reLogin.
     */
    private Login login;
    private EditText edit;
    private Button btn20;
    private Button btn50;
    /**
     * Amount sent as totalAmountToPay; preset buttons set it, and a positive typed number
     * overrides it only when confirm is pressed.
     */
    private int money;
    /**
     * Random id made by AndroidPay, used only in a log line.
     */
    private String orderId;
    /**
     * Transaction id read back from the "pay" preferences after the payment screen closes.
     */
    private String pay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        //操作layout,获取ID
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivHeader = (ShapeImageView) findViewById(R.id.iv_header);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        btn10 = (Button) findViewById(R.id.btn_10);
        btn20 = (Button) findViewById(R.id.btn_20);
        btn50 = (Button) findViewById(R.id.btn_50);
        btn100 = (Button) findViewById(R.id.btn_100);
        btn200 = (Button) findViewById(R.id.btn_200);
        edit = (EditText) findViewById(R.id.edit);
        tvAuctionCoin = (TextView) findViewById(R.id.tv_auction_coin);
        cbAgreement = (CheckBox) findViewById(R.id.cb_agreement);
        tvAgreement = (TextView) findViewById(R.id.tv_agreement);
        btnSure = (Button) findViewById(R.id.btn_sure);
        //button添加点击事件
        ivBack.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        // The starting amount equals what btn_10 selects, so confirming without tapping anything
        // charges 50.
        money = 50;
        tvAuctionCoin.setText("50拍币");
        btn10.setOnClickListener(this);
        btn20.setOnClickListener(this);
        btn50.setOnClickListener(this);
        btn100.setOnClickListener(this);
        btn200.setOnClickListener(this);
        // A tap on the input field only clears the preset highlights; money keeps its last preset
        // value until confirm reads the text.
        edit.setOnClickListener(this);

        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Mirrors the raw text into the coin label, with "0拍币" for empty input; money is
                // not changed here.
                tvAuctionCoin.setText(edit.getText().toString().equals("") ? "0拍币" : edit.getText().toString() + "拍币");

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        TyrantdbGameTracker.onResume(this);
        // Read on every resume, so returning from LoginActivity or a token refresh picks up the
        // stored uid and jwt.
        SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);

        uid = sp.getInt("uid", 0);
        jwt = sp.getString("jwt", null);
        //获取当前用户
        OkHttpUtils.get().url(NetworkApi.info())
                .addParams("uid", String.valueOf(uid))
                .addHeader("Authorization", jwt == null ? "" : jwt)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                Login userinfo = new Gson().fromJson(response, Login.class);
                // Only status 0 updates the header; other statuses and network errors leave the
                // previous text and image.
                if (userinfo.getStatus() == 0) {
                    // A null portrait URL falls back to the default portrait image.
                    Picasso.with(RechargeActivity.this)
                            .load(userinfo.getContent().getPortrait() == null ? "http://cdn.example/portrait/defaultPortrait.jpg" : userinfo.getContent().getPortrait())
                            .into(ivHeader);
                    tvName.setText("昵称：" + userinfo.getContent().getNickname());
                    // The balance is cast to int, which drops any fraction, e.g. 12.9 is shown as
                    // 12.
                    tvMoney.setText("拍币：" + (int) userinfo.getContent().getAccount_balance());
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_sure:
                // Checks run in order: agreement ticked, then a stored login, then the amount; the
                // first failing check decides the outcome.
                if (cbAgreement.isChecked()) {
                    if (jwt == null || uid == 0) {
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        // Typed text replaces the preset only when it is non-empty and above zero,
                        // e.g. "30" charges 30 while "0" keeps the preset amount.
                        if (!edit.getText().toString().isEmpty() && Integer.valueOf(edit.getText().toString()) > 0) {
                            money = Integer.valueOf(edit.getText().toString());
                        }
                        // Uses the jwt field loaded in onResume or refreshed by a status 12 reply.
                        recharge(jwt);
                    }
                } else {
                    ToastUtil.showToast(this, "请勾选用户协议！");
                }
                break;
            // Each preset case gives its own button the shape_login_unpressed background and white
            // text and resets the other four buttons. The amounts by id are btn_10 → 50, btn_20 →
            // 100, btn_50 → 200, btn_100 → 500 and btn_200 → 1000. The coin label is kept equal to
            // money.
            case R.id.btn_10:
                btn10.setBackgroundResource(R.drawable.shape_login_unpressed);
                btn20.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn50.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn100.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn200.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn10.setTextColor(Color.parseColor("#ffffff"));
                btn20.setTextColor(Color.parseColor("#ff2643"));
                btn50.setTextColor(Color.parseColor("#ff2643"));
                btn100.setTextColor(Color.parseColor("#ff2643"));
                btn200.setTextColor(Color.parseColor("#ff2643"));
                money = 50;
                tvAuctionCoin.setText("50拍币");
                UUID uuid = UUID.randomUUID();
                break;
            case R.id.btn_20:
                btn10.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn20.setBackgroundResource(R.drawable.shape_login_unpressed);
                btn50.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn100.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn200.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn10.setTextColor(Color.parseColor("#ff2643"));
                btn20.setTextColor(Color.parseColor("#ffffff"));
                btn50.setTextColor(Color.parseColor("#ff2643"));
                btn100.setTextColor(Color.parseColor("#ff2643"));
                btn200.setTextColor(Color.parseColor("#ff2643"));
                money = 100;
                tvAuctionCoin.setText("100拍币");
                break;
            case R.id.btn_50:
                btn10.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn20.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn50.setBackgroundResource(R.drawable.shape_login_unpressed);
                btn100.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn200.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn10.setTextColor(Color.parseColor("#ff2643"));
                btn20.setTextColor(Color.parseColor("#ff2643"));
                btn50.setTextColor(Color.parseColor("#ffffff"));
                btn100.setTextColor(Color.parseColor("#ff2643"));
                btn200.setTextColor(Color.parseColor("#ff2643"));
                money = 200;
                tvAuctionCoin.setText("200拍币");
                break;
            case R.id.btn_100:
                btn10.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn20.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn50.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn100.setBackgroundResource(R.drawable.shape_login_unpressed);
                btn200.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn10.setTextColor(Color.parseColor("#ff2643"));
                btn20.setTextColor(Color.parseColor("#ff2643"));
                btn50.setTextColor(Color.parseColor("#ff2643"));
                btn100.setTextColor(Color.parseColor("#ffffff"));
                btn200.setTextColor(Color.parseColor("#ff2643"));
                money = 500;
                tvAuctionCoin.setText("500拍币");
                break;
            case R.id.tv_agreement:
                Intent intent = new Intent(this, AgreementActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_200:
                btn10.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn20.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn50.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn100.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn200.setBackgroundResource(R.drawable.shape_login_unpressed);
                btn10.setTextColor(Color.parseColor("#ff2643"));
                btn20.setTextColor(Color.parseColor("#ff2643"));
                btn50.setTextColor(Color.parseColor("#ff2643"));
                btn100.setTextColor(Color.parseColor("#ff2643"));
                btn200.setTextColor(Color.parseColor("#ffffff"));
                money = 1000;
                tvAuctionCoin.setText("1000拍币");
                break;
            // Entering the field clears every preset highlight, so no button looks chosen while a
            // custom amount is typed.
            case R.id.edit:
                btn10.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn20.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn50.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn100.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn200.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn10.setTextColor(Color.parseColor("#ff2643"));
                btn20.setTextColor(Color.parseColor("#ff2643"));
                btn50.setTextColor(Color.parseColor("#ff2643"));
                btn100.setTextColor(Color.parseColor("#ff2643"));
                btn200.setTextColor(Color.parseColor("#ff2643"));
                break;
        }
    }

    /**
     * Posts the order with the current money and uid fields and the given token. The jwt argument
     * can differ from the field: the status 12 retry and reLogin pass the new token directly.
     */
    private void recharge(String jwt) {
        SharedPreferences sp = getSharedPreferences("uuuid", MODE_PRIVATE);
        imei = sp.getString("uuid", null);
        //调用充值接口
        PostFormBuilder builder = OkHttpUtils.post().url(NetworkApi.pay());
        // "isWebPay" is "1", and WebPay reads payParams and gatewayUrl from the content of the
        // reply.
        builder.addParams("totalAmountToPay", String.valueOf(money))
                .addParams("paySubject", "普通充值")
                .addParams("chargeType", "0")
                .addParams("uid", String.valueOf(uid))
                .addParams("imei", imei == null ? "" : imei)
                .addParams("isWebPay", "1")
                .addHeader("Authorization", jwt == null ? "" : jwt)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The message is logged only when present; the toast is shown on every
                        // network error.
                        if (e.getMessage() != null) {
                            Log.d("TAG", "totalAmountToPay" + e.getMessage().toString());
                        }
                        ToastUtil.showToast(RechargeActivity.this, "网络错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CreateOrder pay = new Gson().fromJson(response, CreateOrder.class);
                        Log.d("TAG", "totalAmountToPay" + pay.getStatus());
                        // Status 0 continues to the web payment, status 12 refreshes the token and
                        // re-sends, and every other status, -4 included, ends without any
                        // feedback.
                        if (pay.getStatus() == 0) {
                            WebPay(pay);
                        } else if (pay.getStatus() == -4) {

                        } else if (pay.getStatus() == 12) {
                            //令牌过期，用返回的新令牌重新下单并保存
                            RechargeActivity.this.jwt = pay.getStr();
                            // The retry is sent before the new token is saved; the save runs in
                            // this same callback, so it is done before the retry's reply arrives.
                            // If the server answers 12 again, the cycle repeats.
                            recharge(pay.getStr());
                            SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("jwt", pay.getStr());
                            editor.commit();


                        }

                    }
                });
    }

    private void WebPay(CreateOrder pay) {
        SharedPreferences sp = getSharedPreferences("pay", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The transaction id is the text between "transid=" and "&appid=" in payParams, e.g.
        // "transid=AB12&appid=7" gives "AB12". It is kept in preferences so onActivityResult can
        // read it after PayActivity closes. When "transid=" is missing, index 1 does not exist and
        // an exception is thrown.
        editor.putString("pay", pay.getContent().getPayParams().split("transid=")[1].split("&appid=")[0]);
        editor.commit();
        Intent intent = new Intent(this, PayActivity.class);
        intent.putExtra("web_url", pay.getContent().getGatewayUrl());
        Log.d("web_url",pay.getContent().getGatewayUrl());
        // Request code 0 is the value onActivityResult checks before it queries the payment
        // status.
        startActivityForResult(intent, 0);
    }


    /**
     * Pays through the IAppPay SDK with the order's payParams instead of a web page. The callback
     * maps result code 0 to success, with a toast and an analytics event, 2 to a user cancel, and
     * 3 to a failure showing resultInfo. Other codes are ignored.
     */
    public void AndroidPay(CreateOrder pay) {
        UUID uuid = UUID.randomUUID();
        orderId = uuid.toString();
        Log.d("TAG", "orderId" + orderId);
        IPayResultCallback payResultCallback = new IPayResultCallback() {

            @Override
            public void onPayResult(int resultCode, String signvalue,
                                    String resultInfo) {
                switch (resultCode) {
                    case 0: {
                        ToastUtil.showToast(RechargeActivity.this, "支付成功");
                        Log.d("TAG", "success:" + signvalue);
                        //友盟
                        Map successPayMap = new HashMap<>();
                        // The event records uid and money as they are when the result arrives, not
                        // when the payment started.
                        successPayMap.put("userid", uid);
                        successPayMap.put("item", "充值拍币");
                        successPayMap.put("amount", money);
                        // "__finish_payment" is the event name passed to MobclickAgent, with the
                        // map as its attributes.
                        MobclickAgent.onEvent(RechargeActivity.this, "__finish_payment", successPayMap);
                    }
                    break;
                    case 2: {
                        ToastUtil.showToast(RechargeActivity.this, "用户取消");
                    }
                    break;
                    case 3: {
                        ToastUtil.showToast(RechargeActivity.this, "支付失败"
                                + resultInfo);
                    }
                    break;
                    default:
                        break;
                }
            }

        };
        // payParams is passed to the SDK unchanged; the SDK reports the outcome only through the
        // callback above.
        IAppPay.startPay(RechargeActivity.this, pay.getContent().getPayParams(), payResultCallback);

    }

    /**
     * Logs in again with the third-party credentials kept in the "login" preferences. On status 0
     * it stores the new uid and jwt and places the order with the new token. The uid and jwt
     * fields are not set here; recharge sends the field uid, and the next onResume loads the
     * stored values.
     */
    public void reLogin() {
        SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
        // Nothing happens when the "login" preferences hold no entries.
        if (!sp.getAll().isEmpty()) {
            String pla = sp.getString("pla", null);
            String thirdUid = sp.getString("thirdUid", null);
            String name = sp.getString("name", null);
            String gender = sp.getString("gender", null);
            String portrait = sp.getString("portrait", null);

            // Both pla and thirdUid are needed; name, gender and portrait are sent even when they
            // are null.
            if (pla != null && thirdUid != null) {
                OkHttpUtils.post()
                        .url(NetworkApi.thirdLogin())
                        .addParams("pla", pla)
                        .addParams("uid", thirdUid)
                        .addParams("name", name)
                        .addParams("gender", gender)
                        .addParams("portrait", portrait)
                        .addParams("app_store", NetworkConfig.APP_STORE)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("TAG", "asdfsdgafdghdhaf" + e.getStackTrace().toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        login = new Gson().fromJson(response, Login.class);
                        Log.d("TAG", "asdfsdgafdghdhaf" + login.getStatus());
                        // Only status 0 saves the credentials and retries the order; any other
                        // status is just logged.
                        if (login.getStatus() == 0) {
                            SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putInt("uid", login.getContent().getUid());
                            editor.putString("jwt", login.getContent().getJwt());
                            editor.commit();
                            recharge(login.getContent().getJwt());

                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the tracker call in onResume.
        TyrantdbGameTracker.onStop(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 comes from WebPay; the status query runs whatever resultCode PayActivity
        // returned, including a cancel.
        if (requestCode == 0) {
            SharedPreferences sp = getSharedPreferences("pay", MODE_PRIVATE);
            // The transaction id saved by WebPay; it is null when no web payment has stored one
            // yet.
            pay = sp.getString("pay", null);
            OkHttpUtils.get()
                    .url(NetworkApi.webpayStatus())
                    .addParams("transid", pay)
                    .addHeader("Authorization", jwt == null ? "" : jwt)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    Log.d("Recharge", response);
                    Auction auction = new Gson().fromJson(response, Auction.class);
                    // Only status 0 shows a message; any other status and any network error stay
                    // silent, so the header balance changes only on the next onResume.
                    if (auction.getStatus() == 0) {
                        ToastUtil.showToast(RechargeActivity.this, "支付成功");
                    }

                }
            });
        }

    }

}
