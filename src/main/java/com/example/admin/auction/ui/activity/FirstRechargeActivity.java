/*
 * Runs the first-recharge purchase: an order for a fixed amount of 100 paid on a web payment page,
 * followed by a server check of the transaction. onResume loads the uid and token and asks whether
 * the first recharge is still offered, disabling the confirm button if it is not. Confirming needs
 * the agreement box ticked and a stored login; otherwise the login screen opens. recharge then
 * creates the order, WebPay saves its transaction id in the pay preferences and opens PayActivity,
 * and onActivityResult reads that id back to query the payment status. AndroidPay and reLogin
 * offer an SDK payment path and a third-party re-login that ends in recharge.
 */
package com.example.admin.auction.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.Auction;
import com.example.admin.auction.bean.CreateOrder;
import com.example.admin.auction.bean.Login;
import com.example.admin.auction.net.NetworkApi;
import com.example.admin.auction.net.NetworkConfig;
import com.example.admin.auction.util.ToastUtil;
import com.google.gson.Gson;
import com.iapppay.interfaces.callback.IPayResultCallback;
import com.iapppay.sdk.main.IAppPay;
import com.umeng.analytics.MobclickAgent;
import com.xindong.tyrantdb.TyrantdbGameTracker;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

public class FirstRechargeActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "FirstRechargeActivity";
    /**
     * Reloaded from the login preferences on every resume, together with jwt. A uid of 0 or a null
     * jwt counts as no stored login when confirming.
     */
    private int uid;
    private int uid1;
    private CheckBox cbAgreement;
    private TextView tvSure;
    private String jwt1;
    private String jwt;
    /**
     * Holds the last third-party login answer parsed in reLogin.
     */
    private Login login;
    /**
     * Set to a fresh random UUID string each time AndroidPay runs.
     */
    private String orderId;
    /**
     * Device id read from the uuuid preferences before each order; sent as an empty string when
     * absent.
     */
    private String imei;
    /**
     * Transaction id read back in onActivityResult for the status query.
     */
    private String pay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate() called with: savedInstanceState = [" + savedInstanceState + "]");
        setContentView(R.layout.activity_first_recharge);
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        cbAgreement = (CheckBox) findViewById(R.id.cb_agreement);
        TextView tvAgreement = (TextView) findViewById(R.id.tv_agreement);
        tvSure = (TextView) findViewById(R.id.tv_sure);
        ivBack.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TyrantdbGameTracker.onResume(this);
        MobclickAgent.onResume(this);
        SharedPreferences loginPre = getSharedPreferences("login", MODE_PRIVATE);
        uid = loginPre.getInt("uid", 0);
        jwt = loginPre.getString("jwt", null);
        Log.d(TAG, "onResume() called" + uid);
        // The availability check sends only the uid, with no Authorization header. A network error
        // leaves the button enabled.
        OkHttpUtils
                .get()
                .url(NetworkApi.firstChargeCheck())
                .addParams("uid", String.valueOf(uid))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAAG", "firstChargeCheck" + response);
                        Auction firstCharge = new Gson().fromJson(response, Auction.class);
                        // first recharge no longer available: disable the button
                        if (firstCharge.getStatus() != 0 && firstCharge.getStatus() != -1) {
                            tvSure.setEnabled(false);
                            tvSure.setBackgroundResource(R.drawable.shape_enable_5);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_agreement:
                Intent intent = new Intent(this, AgreementActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_sure:
                // The agreement box is checked first, so an unticked box shows the toast even when
                // no login is stored.
                if (cbAgreement.isChecked()) {
                    // getInt returns the default 0 when no uid is stored.
                    if (jwt == null || uid == 0) {
                        Intent intent1 = new Intent(this, LoginActivity.class);
                        startActivity(intent1);

                    } else {
                        recharge(jwt);

                    }
                } else {
                    ToastUtil.showToast(this, "请勾选用户协议！");
                }
                break;
        }
    }


    /**
     * POSTs the order with amount 100, charge type 1 and isWebPay 1, plus the uid, device id and
     * token. Status 0 hands the order to WebPay, and status 12 retries with the renewed token from
     * str. Other statuses do nothing, and network errors are only logged.
     */
    private void recharge(String jwt) {
        // Re-read on each call, so a device id stored after this screen opened is still used.
        SharedPreferences uuidPre = getSharedPreferences("uuuid", MODE_PRIVATE);
        imei = uuidPre.getString("uuid", null);
        OkHttpUtils
                .post()
                .url(NetworkApi.pay())
                .addParams("totalAmountToPay", String.valueOf(100))
                .addParams("paySubject", "首充")
                .addParams("uid", String.valueOf(uid))
                .addParams("imei", imei == null ? "" : imei)
                .addParams("chargeType", String.valueOf(1))
                .addParams("isWebPay", "1")
                .addHeader("Authorization", jwt == null ? "" : jwt)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("TAG", e.getStackTrace().toString());

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", response);
                        CreateOrder createOrder = new Gson().fromJson(response, CreateOrder.class);
                        if (createOrder.getStatus() == 0) {
                            WebPay(createOrder);
                        } else if (createOrder.getStatus() == 12) {
                            // token renewed by the server: retry, keep it for the status check
                            // and store it
                            FirstRechargeActivity.this.jwt = createOrder.getStr();
                            recharge(createOrder.getStr());
                            SharedPreferences loginPre = getSharedPreferences("login", MODE_PRIVATE);
                            SharedPreferences.Editor Loginedit = loginPre.edit();
                            Loginedit.putString("jwt", createOrder.getStr());
                            Loginedit.commit();
                        }
                    }
                });
    }

    /**
     * Saves the transaction id, then opens PayActivity on the order's gateway URL with request
     * code 0, which onActivityResult matches. Keeping the id in preferences rather than a field
     * means it is still readable when the result comes back, even if this activity was recreated
     * meanwhile.
     */
    private void WebPay(CreateOrder createOrder) {
        SharedPreferences payPre = getSharedPreferences("pay", MODE_PRIVATE);
        SharedPreferences.Editor payEdit = payPre.edit();
        // keep the transaction id from the pay params for the status check afterwards
        payEdit.putString("pay", createOrder.getContent().getPayParams().split("transid=")[1].split("&appid=")[0]);
        payEdit.commit();
        Intent intent = new Intent(this, PayActivity.class);
        intent.putExtra("web_url", createOrder.getContent().getGatewayUrl());
        Log.d("web_url", createOrder.getContent().getGatewayUrl());
        startActivityForResult(intent, 0);
    }

    /**
     * Starts the payment SDK with the server's pay params and reports the outcome by toast. Result
     * codes 0, 2 and 3 each get a message; any other code gets none.
     */
    public void AndroidPay(CreateOrder createOrder) {
        UUID uuid = UUID.randomUUID();
        orderId = uuid.toString();
        IPayResultCallback payResultCallback = new IPayResultCallback() {
            @Override
            public void onPayResult(int resultCode, String signvalue, String resultInfo) {
                switch (resultCode) {
                    case 0:
                        ToastUtil.showToast(FirstRechargeActivity.this, "支付成功");
                        Log.d("TAG", "success:" + signvalue);
                        break;
                    case 2:
                        ToastUtil.showToast(FirstRechargeActivity.this, "用户取消");
                        break;
                    case 3:
                        ToastUtil.showToast(FirstRechargeActivity.this, "支付失败" + resultInfo);
                        break;
                }
            }
        };
        IAppPay.startPay(this, createOrder.getContent().getPayParams(), payResultCallback);
        // This payment event, with item and amount 100, is sent right after startPay is called
        // rather than from the result callback, so it is recorded whatever result code later
        // arrives.
        Map successPayMap = new HashMap();
        successPayMap.put("userid", uid);
        successPayMap.put("item", "首充");
        successPayMap.put("amount", 100);
        MobclickAgent.onEvent(FirstRechargeActivity.this, "__finish_payment", successPayMap);
    }

    /**
     * Repeats a third-party login from the stored profile fields. On status 0 it stores the new
     * uid and token and goes straight into recharge with that token. Nothing is sent when the
     * preferences are empty or the stored platform or third-party uid is missing; name, gender and
     * portrait may be null.
     */
    public void reLogin() {
        SharedPreferences loginPre = getSharedPreferences("login", MODE_PRIVATE);
        Map all = loginPre.getAll();
        if (!all.isEmpty()) {
            String loginTypePre = loginPre.getString("pla", null);
            String loginUidPre = loginPre.getString("thirdUid", null);
            String loginCnnamePre = loginPre.getString("name", null);
            String loginGenderPre = loginPre.getString("gender", null);
            String loginPortraitPre = loginPre.getString("portrait", null);
            if (loginTypePre != null && loginUidPre != null) {
            OkHttpUtils
                        .post()
                        .url(NetworkApi.thirdLogin())
                        .addParams("pla", loginTypePre)
                        .addParams("uid", loginUidPre)
                        .addParams("name", loginCnnamePre)
                        .addParams("gender", loginGenderPre)
                        .addParams("portrait", loginPortraitPre)
                        .addParams("app_store", NetworkConfig.APP_STORE)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.d("TAG", "asdfsdgafdghdhaf" + e.getStackTrace().toString());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.d("TAG", "asdfsdgafdghdhaf"+response);
                                login = new Gson().fromJson(response, Login.class);
                                if (login.getStatus() == 0) {
                                    SharedPreferences loginPre = getSharedPreferences("login", MODE_PRIVATE);
                                    SharedPreferences.Editor Loginedit = loginPre.edit();
                                    Loginedit.putInt("uid", login.getContent().getUid());
                                    Loginedit.putString("jwt", login.getContent().getJwt());
                                    Loginedit.commit();
                                    // The token is passed in directly; recharge still takes the
                                    // uid from the field set in onResume.
                                    recharge(login.getContent().getJwt());
                                }
                            }
                        });
            }
        }
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop() called");
        super.onStop();
        TyrantdbGameTracker.onStop(this);
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause() called");
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            SharedPreferences payPre1 = getSharedPreferences("pay", MODE_PRIVATE);
            pay = payPre1.getString("pay", null);
            OkHttpUtils
                    .get()
                    .url(NetworkApi.webpayStatus())
                    .addParams("transid", pay)
                    .addHeader("Authorization", jwt == null ? "" : jwt)
                    .build()

                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.d("Recharge", response);
                            Auction payStatus = new Gson().fromJson(response, Auction.class);
                            // Only status 0 produces a message; other statuses and network errors
                            // are silent.
                            if (payStatus.getStatus() == 0) {
                                ToastUtil.showToast(FirstRechargeActivity.this, "支付成功");
                            }
                        }
                    });
        }
    }

}
