/*
 * Sells a compensation package for one product. The user picks 5, 8 or 10 coins and must tick the
 * agreement before paying through a web gateway. onResume loads the product shown and, for a
 * logged-in user, checks eligibility. Paying posts the amount to the pay endpoint: status 0 saves
 * the transid and opens PayActivity for a result, and status 12 retries with a refreshed token.
 * When PayActivity returns, onActivityResult asks for the web-pay status by the saved transid and
 * on success opens CommodityDetialActivity with the product pk and the chosen amount, carrying
 * money, uid, jwt and compensate across these steps.
 */
package com.example.admin.auction.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.Auction;
import com.example.admin.auction.bean.Compensate;
import com.example.admin.auction.bean.CreateOrder;
import com.example.admin.auction.bean.Login;
import com.example.admin.auction.net.NetworkApi;
import com.example.admin.auction.net.NetworkConfig;
import com.example.admin.auction.util.ToastUtil;
import com.google.gson.Gson;
import com.iapppay.interfaces.callback.IPayResultCallback;
import com.iapppay.sdk.main.IAppPay;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.xindong.tyrantdb.TyrantdbGameTracker;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

/**
 * Both listeners are registered by hand in onCreate, not through ButterKnife.
 */
public class CompensateActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private ImageView ivBack;
    private TextView tvPay;
    private ImageView ivProductPic;
    private TextView tvProductName;
    private TextView tvProductPrice;
    private RadioGroup rgAuction;
    private TextView tvAuction;
    private CheckBox cbAgreement;
    private TextView tvAgreement;
    private TextView tvPrice;
    /**
     * Chosen coin amount; starts at 5 to match the default radio button. It is sent as
     * totalAmountToPay and passed on as the "times" extra after payment.
     */
    private int money = 5;
    /**
     * Product response from onResume; while it is still null, a pay click sends nothing.
     */
    private Compensate compensate;
    /**
     * Re-read on each resume together with jwt; 0 counts as logged out.
     */
    private int uid;
    /**
     * Assigned only by reLogin's response.
     */
    private Login login;
    /**
     * Random UUID string set by AndroidPay.
     */
    private String orderId;
    /**
     * Token sent as the Authorization header; replaced when the pay endpoint answers with status
     * 12.
     */
    private String jwt;
    /**
     * Transid read back from the "pay" preferences in onActivityResult.
     */
    private String pay;
    /**
     * Device id read from the "uuuid" preferences at each recharge; sent as an empty string when
     * absent.
     */
    private String imei;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compensate);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivProductPic = (ImageView) findViewById(R.id.iv_product_pic);
        tvProductName = (TextView) findViewById(R.id.tv_product_name);
        tvProductPrice = (TextView) findViewById(R.id.tv_product_price);
        rgAuction = (RadioGroup) findViewById(R.id.rg_auction);
        // Registered before the default check at the end of onCreate; otherwise that first
        // selection would not fill the hint text and price.
        rgAuction.setOnCheckedChangeListener(this);
        tvAuction = (TextView) findViewById(R.id.tv_auction);
        cbAgreement = (CheckBox) findViewById(R.id.cb_agreement);
        tvAgreement = (TextView) findViewById(R.id.tv_agreement);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvPay = (TextView) findViewById(R.id.tv_pay);
        ivBack.setOnClickListener(this);

        // Triggers onCheckedChanged, which sets money to 5 and fills tvAuction and tvPrice.
        rgAuction.check(R.id.rb_auction_5);
        tvAgreement.setOnClickListener(this);
        tvPay.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // These start calls are paired with the tracker calls in onPause and onStop.
        TyrantdbGameTracker.onResume(this);
        MobclickAgent.onResume(this);
        // Credentials are re-read on every resume, so a login done in LoginActivity is used when
        // the user returns.
        SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
        uid = sharedPreferences.getInt("uid", 0);
        jwt = sharedPreferences.getString("jwt", null);

        // The product request runs on each resume, logged in or not, and each response replaces
        // compensate.
        OkHttpUtils.get()
                .url(NetworkApi.compensate())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(CompensateActivity.this, "网络错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "compensate" + response);
                        compensate = new Gson().fromJson(response, Compensate.class);
                        Picasso.with(CompensateActivity.this).load(NetworkApi.imageUrl(compensate.getContent().getThumbnail())).into(ivProductPic);
                        tvProductName.setText(compensate.getContent().getHit_shelves_name());
                        tvProductPrice.setText("￥" + compensate.getContent().getCurPrice());
                    }
                });

        // Eligibility is asked only for a logged-in user; otherwise the button stays enabled and a
        // pay click leads to login.
        if (uid != 0) {
            OkHttpUtils.get()
                    .url(NetworkApi.isCompensate())
                    .addParams("uid", String.valueOf(uid))
                    .build()
                    .execute(new StringCallback() {
                        // A failed eligibility request leaves the pay button as it is.
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.d("TAG", "isCompensate" + response);
                            Auction isCompensate = new Gson().fromJson(response, Auction.class);
                            // Status 0 or 1 keeps the button. Any other value, e.g. 2, disables
                            // and greys it, and nothing in this class enables it again.
                            if (isCompensate.getStatus()!=0&&isCompensate.getStatus()!=1){
                                tvPay.setEnabled(false);
                                tvPay.setBackgroundColor(Color.parseColor("#999999"));
                            }
                        }
                    });
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_agreement:
                Intent intent = new Intent(CompensateActivity.this, AgreementActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_pay:
                // Without the ticked agreement a toast asks the user to tick it and no request is
                // sent.
                if (cbAgreement.isChecked()) {
                    // Payment needs both a stored token and a non-zero uid. Without either, the
                    // user goes to the login screen. It also waits for the product, whose pk the
                    // paid package opens.
                    if (jwt == null || uid == 0) {
                        Intent intent1 = new Intent(CompensateActivity.this, LoginActivity.class);
                        startActivity(intent1);
                    } else if (compensate != null) {
                        recharge(jwt);
                    }
                } else {
                    ToastUtil.showToast(CompensateActivity.this, "请勾选用户协议！");
                }
                break;
        }
    }


    /**
     * Each of the three options sets the hint, money and the price label together; any other id
     * changes nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {

        switch (checkedId) {
            case R.id.rb_auction_5:
                tvAuction.setText("*当前选择了5拍币，若仍未拍中商品，将返还2拍币");
                money = 5;
                tvPrice.setText("￥" + money);
                break;
            case R.id.rb_auction_8:
                tvAuction.setText("*当前选择了8拍币，若仍未拍中商品，将返还6拍币");
                money = 8;
                tvPrice.setText("￥" + money);
                break;
            case R.id.rb_auction_10:
                tvAuction.setText("*当前选择了10拍币，若仍未拍中商品，将返还10拍币");
                money = 10;
                tvPrice.setText("￥" + money);
                break;
        }
    }

    /**
     * Posts a web-pay order for money coins with uid and device id. The parameter shadows the
     * field, so the header carries the token passed in, for example the refreshed one from status
     * 12 or from reLogin.
     */
    private void recharge(String jwt) {

        imei = getSharedPreferences("uuuid", MODE_PRIVATE).getString("uuid", null);
        OkHttpUtils.post()
                .url(NetworkApi.pay())
                .addParams("totalAmountToPay", String.valueOf(money))
                .addParams("paySubject", "不中包赔")
                .addParams("chargeType", "0")
                .addParams("uid", String.valueOf(uid))
                .addParams("imei", imei == null ? "" : imei)
                .addParams("isWebPay", "1")
                .addHeader("Authorization", jwt == null ? "" : jwt)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(CompensateActivity.this, "网络错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Log.d("TAG", response);
                        CreateOrder pay = new Gson().fromJson(response, CreateOrder.class);
                        // Status 0 goes on to the web gateway; statuses other than 0 and 12 are
                        // dropped without a message.
                        if (pay.getStatus() == 0) {
                            WebPay(pay);

                        } else if (pay.getStatus() == 12) {
                            // status 12 carries a refreshed token: retry with it, keep it for the
                            // status check after the payment and store it
                            CompensateActivity.this.jwt = pay.getStr();
                            recharge(pay.getStr());
                            SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
                            SharedPreferences.Editor edit = sharedPreferences.edit();
                            edit.putString("jwt", pay.getStr());
                            edit.commit();
                        }
                    }
                });

    }

    private void WebPay(CreateOrder pay) {

        SharedPreferences sharedPreferences = getSharedPreferences("pay", MODE_PRIVATE);
        // Example: pay params "transid=T1&appid=A1" split on "transid=" give "T1&appid=A1", and
        // splitting that on "&appid=" leaves "T1", the value saved.
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // keep the transid from the pay params for the status check after the web payment
        edit.putString("pay", pay.getContent().getPayParams().split("transid=")[1].split("&appid=")[0]);
        edit.commit();
        // PayActivity receives the gateway URL from the order response through the "web_url"
        // extra. Request code 0 is the one onActivityResult matches.
        Intent intent = new Intent(CompensateActivity.this, PayActivity.class);
        intent.putExtra("web_url", pay.getContent().getGatewayUrl());
        Log.d("web_url", pay.getContent().getGatewayUrl());
        startActivityForResult(intent, 0);
    }

    /**
     * SDK payment path that starts IAppPay with the order's pay params instead of opening the web
     * gateway. A new random orderId is set each time.
     */
    public void AndroidPay(CreateOrder pay) {

        final UUID uuid = UUID.randomUUID();
        orderId = uuid.toString();
        IPayResultCallback iPayResultCallback = new IPayResultCallback() {

            @Override
            public void onPayResult(int resultCode, String signvalue, String resultInfo) {
                // Code 0 logs a payment event with user id, item and amount, then opens
                // CommodityDetialActivity as the web path does. Codes 2 and 3 show cancel and
                // failure toasts, and any other code does nothing.
                if (resultCode == 0) {
                    ToastUtil.showToast(CompensateActivity.this, "支付成功");
                    Log.d("TAG", "success:" + signvalue);
                    Map successPayMap = new HashMap();
                    successPayMap.put("userid", uid);
                    successPayMap.put("item", "包赔");
                    successPayMap.put("amount", money);
                    MobclickAgent.onEvent(CompensateActivity.this, "__finish_payment", successPayMap);
                    Intent intent = new Intent(CompensateActivity.this, CommodityDetialActivity.class);
                    intent.putExtra("pk", compensate.getContent().getPk());
                    intent.putExtra("times", money);
                    startActivity(intent);
                } else if (resultCode == 2) {
                    ToastUtil.showToast(CompensateActivity.this, "用户取消");
                } else if (resultCode == 3) {
                    ToastUtil.showToast(CompensateActivity.this, "支付失败" + resultInfo);
                }
            }
        };


        IAppPay.startPay(this, pay.getContent().getPayParams(), iPayResultCallback);


    }


    /**
     * Logs in again with the third-party account stored in the "login" preferences, saves the
     * returned uid and jwt, then retries recharge with the new token. Both pla and thirdUid are
     * required; otherwise nothing is sent.
     */
    public void reLogin() {
        SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
        // An empty preferences file means no login was ever stored, so there is nothing to replay.
        if (!sharedPreferences.getAll().isEmpty()) {
            String pla = sharedPreferences.getString("pla", null);
            String thirdUid = sharedPreferences.getString("thirdUid", null);
            String name = sharedPreferences.getString("name", null);
            String gender = sharedPreferences.getString("gender", null);
            String portrait = sharedPreferences.getString("portrait", null);
            if (pla != null && thirdUid != null) {
                OkHttpUtils.post()
                        .url(NetworkApi.thirdLogin())
                        .addParams("pla", pla)
                        .addParams("uid", thirdUid)
                        .addParams("name", name)
                        .addParams("gender", gender)
                        .addParams("portrait", portrait)
                        .addParams("app_store", NetworkConfig.APP_STORE)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.d("TAG", "asdfsdgafdghdhaf" + e.getStackTrace().toString());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                login = new Gson().fromJson(response, Login.class);
                                Log.d("TAG", "asdfsdgafdghdhaf" + login.getStatus());
                                // Only status 0 saves the new credentials; commit finishes writing
                                // before recharge is called.
                                if (login.getStatus() == 0) {
                                    SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
                                    SharedPreferences.Editor edit = sharedPreferences.edit();
                                    edit.putInt("uid", login.getContent().getUid());
                                    edit.putString("jwt", login.getContent().getJwt());
                                    edit.commit();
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
        TyrantdbGameTracker.onStop(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * Runs on return from PayActivity whatever its resultCode; the payment outcome comes from the
     * server, not from the result Intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 is the request code WebPay starts PayActivity with.
        if (requestCode == 0) {
            SharedPreferences sharedPreferences = getSharedPreferences("pay", MODE_PRIVATE);
            // Transid written by WebPay before PayActivity opened.
            pay = sharedPreferences.getString("pay", null);
            // Uses the jwt field, which a status 12 reply may have refreshed during recharge.
            OkHttpUtils.get()
                    .url(NetworkApi.webpayStatus())
                    .addParams("transid", pay)
                    .addHeader("Authorization", jwt == null ? "" : jwt)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.showToast(CompensateActivity.this, "网络错误");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.d("Recharge", response);
                            Auction webPayStatus = new Gson().fromJson(response, Auction.class);
                            // On status 0 it opens the product page with pk and money and closes
                            // this screen. Any other status leaves the user here with no message.
                            if (webPayStatus.getStatus() == 0) {
                                ToastUtil.showToast(CompensateActivity.this, "支付成功");
                                Intent intent1 = new Intent(CompensateActivity.this, CommodityDetialActivity.class);
                                intent1.putExtra("pk", compensate.getContent().getPk());
                                intent1.putExtra("times", money);
                                startActivity(intent1);
                                finish();
                            }
                        }
                    });

        }
    }
}
