/*
 * Runs the order flow in a fixed order: create the order once, load the default address on every
 * resume, then on the pay button attach the address to the order, request a web payment and open
 * its gateway page in PayActivity. When that page returns, the transaction id saved before opening
 * it is checked with the web-pay status endpoint, and a confirmed payment moves on to
 * PaySuccessActivity with the order's pk. Each request treats status 12 as an expired token: it
 * stores the renewed token from str and sends itself again with it. The order and address fields
 * gate the pay button.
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
import com.example.admin.auction.bean.Address;
import com.example.admin.auction.bean.Auction;
import com.example.admin.auction.bean.CreateOrder;
import com.example.admin.auction.net.NetworkApi;
import com.example.admin.auction.util.ToastUtil;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

//确认订单：下单、填地址、网页支付
public class SureOrderActivity extends Activity implements View.OnClickListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_address)
    RelativeLayout rlAddress;
    @BindView(R.id.tv_address_name)
    TextView tvAddressName;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.iv_product_pic)
    ImageView ivProductPic;
    @BindView(R.id.tv_product_name)
    TextView tvProductName;
    @BindView(R.id.tv_product_price)
    TextView tvProductPrice;
    @BindView(R.id.tv_refund)
    TextView tvRefund;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.btn_pay)
    Button btnPay;
    /**
     * Product id, period and order type come from the launching intent and are sent unchanged when
     * the order is created.
     */
    private int hitShelvesPk;
    //0 拍中订单，-3 差价购买，-10 商城购买
    private int orderType;
    private int period;
    private int uid;
    private String jwt;
    /**
     * Null until createOrder succeeds; the pay button does nothing while it is null, and onResume
     * creates the order only while it is null.
     */
    private CreateOrder.ContentBean order;
    /**
     * Null when no address has is_default 1; then the pay button shows a toast instead of
     * submitting.
     */
    private Address.ContentBean address;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hitShelvesPk = getIntent().getIntExtra("hitShelvesPk", 0);
        orderType = getIntent().getIntExtra("orderType", 0);
        period = getIntent().getIntExtra("period", 0);
        double totalRefund = getIntent().getDoubleExtra("totalRefund", 0);
        setContentView(R.layout.activity_sure_order);
        ButterKnife.bind(this);
        // Only a positive refund is shown, truncated by the int cast: 12.8 displays as 购物币抵扣：12.
        if (totalRefund > 0) {
            tvRefund.setText("购物币抵扣：" + (int) totalRefund);
            tvRefund.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
        uid = sp.getInt("uid", 0);
        jwt = sp.getString("jwt", null);
        // The address is reloaded on every resume so a default set in AddressActivity shows when
        // the user comes back; the order is not recreated then.
        initAddress(jwt);
        if (order == null) {
            createOrder(jwt);
        }
    }

    //令牌过期时保存新令牌
    private void saveJwt(String newJwt) {
        // The field is updated too, since pay after submitOrder and the status check after payment
        // read this.jwt rather than a parameter.
        jwt = newJwt;
        SharedPreferences.Editor editor = getSharedPreferences("login", MODE_PRIVATE).edit();
        editor.putString("jwt", newJwt);
        editor.commit();
    }

    /**
     * Posts uid, product id, period and order type; a zero status fills the product row from the
     * new order, 12 renews the token and retries, and any other status shows the server message.
     */
    private void createOrder(String jwt) {
        OkHttpUtils.post().url(NetworkApi.createOrder())
                .addParams("uid", String.valueOf(uid))
                .addParams("hitShelvesPk", String.valueOf(hitShelvesPk))
                .addParams("period", String.valueOf(period))
                .addParams("orderType", String.valueOf(orderType))
                .addHeader("Authorization", jwt == null ? "" : jwt)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CreateOrder createOrder = new Gson().fromJson(response, CreateOrder.class);
                        if (createOrder.getStatus() == 0) {
                            // The order is kept for the later steps: submitOrder and pay send its
                            // orderPk, pay sends cur_price as the amount, and the result check
                            // passes orderPk on.
                            order = createOrder.getContent();
                            Picasso.with(SureOrderActivity.this).load(NetworkApi.imageUrl(order.getThumbnail())).into(ivProductPic);
                            tvProductName.setText(order.getHit_shelves_name());
                            // Product price and total show the same cur_price, with no
                            // shopping-coin deduction applied to the figure.
                            tvProductPrice.setText("￥" + order.getCur_price());
                            tvPrice.setText("￥" + order.getCur_price());
                        } else if (createOrder.getStatus() == 12) {
                            saveJwt(createOrder.getStr());
                            createOrder(createOrder.getStr());
                        } else {
                            ToastUtil.showToast(SureOrderActivity.this, createOrder.getStr());
                        }
                    }
                });
    }

    //默认收货地址
    private void initAddress(String jwt) {
        // Fetches the user's full address list; only the default entry is used.
        OkHttpUtils.get().url(NetworkApi.addressList())
                .addParams("uid", String.valueOf(uid))
                .addHeader("Authorization", jwt == null ? "" : jwt)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Address addressList = new Gson().fromJson(response, Address.class);
                        if (addressList.getStatus() == 0) {
                            // Reset first so a previously found default that the server no longer
                            // marks is not kept.
                            address = null;
                            if (addressList.getContent() != null) {
                                for (Address.ContentBean a : addressList.getContent()) {
                                    // No break: if several entries have is_default 1, the last one
                                    // in the list wins.
                                    if (a.getIs_default() == 1) {
                                        address = a;
                                    }
                                }
                            }
                            if (address == null) {
                                // With no default the address area asks the user to add one, and
                                // the pay button stays blocked by the null address.
                                tvAddressName.setText("请添加收货地址");
                                tvAddress.setText("");
                            } else {
                                tvAddressName.setText("收件人：" + address.getAddressee() + "  " + address.getTel());
                                tvAddress.setText("地址：" + address.getAddr_region() + address.getAddr_detail());
                            }
                        } else if (addressList.getStatus() == 12) {
                            saveJwt(addressList.getStr());
                            initAddress(addressList.getStr());
                        }
                    }
                });
    }

    //提交订单的收货地址，然后支付
    private void submitOrder(String jwt) {
        // Sends the order pk together with the chosen address pk, so the server links the two
        // before any payment is requested.
        OkHttpUtils.post().url(NetworkApi.order())
                .addParams("uid", String.valueOf(uid))
                .addParams("orderPk", String.valueOf(order.getOrderPk()))
                .addParams("addrPk", String.valueOf(address.getPk()))
                .addHeader("Authorization", jwt == null ? "" : jwt)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Auction auction = new Gson().fromJson(response, Auction.class);
                        if (auction.getStatus() == 0) {
                            // Payment starts only after the server accepted the address for this
                            // order, using the current token field.
                            pay(SureOrderActivity.this.jwt);
                        } else if (auction.getStatus() == 12) {
                            saveJwt(auction.getStr());
                            submitOrder(auction.getStr());
                        } else {
                            ToastUtil.showToast(SureOrderActivity.this, auction.getStr());
                        }
                    }
                });
    }

    private void pay(String jwt) {
        // The id stored under uuid in the uuuid preferences goes as imei; an empty string is sent
        // when none is stored.
        String imei = getSharedPreferences("uuuid", MODE_PRIVATE).getString("uuid", null);
        OkHttpUtils.post().url(NetworkApi.pay())
                .addParams("totalAmountToPay", String.valueOf(order.getCur_price()))
                .addParams("paySubject", order.getHit_shelves_name() == null ? "" : order.getHit_shelves_name())
                .addParams("chargeType", "2")
                .addParams("uid", String.valueOf(uid))
                .addParams("imei", imei == null ? "" : imei)
                .addParams("isWebPay", "1")
                .addParams("orderPk", String.valueOf(order.getOrderPk()))
                .addHeader("Authorization", jwt == null ? "" : jwt)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CreateOrder pay = new Gson().fromJson(response, CreateOrder.class);
                        if (pay.getStatus() == 0) {
                            //保存transid，支付页关闭后查询支付结果
                            SharedPreferences.Editor editor = getSharedPreferences("pay", MODE_PRIVATE).edit();
                            // Keeps the text between transid= and &appid= of payParams, e.g.
                            // "x=1&transid=T42&appid=9" gives T42; it is committed to the pay
                            // preferences so onActivityResult can read it after PayActivity
                            // closes.
                            editor.putString("pay", pay.getContent().getPayParams().split("transid=")[1].split("&appid=")[0]);
                            editor.commit();
                            Intent intent = new Intent(SureOrderActivity.this, PayActivity.class);
                            intent.putExtra("web_url", pay.getContent().getGatewayUrl());
                            // Request code 0 is what onActivityResult checks for this page.
                            startActivityForResult(intent, 0);
                        } else if (pay.getStatus() == 12) {
                            saveJwt(pay.getStr());
                            pay(pay.getStr());
                        } else {
                            ToastUtil.showToast(SureOrderActivity.this, pay.getStr());
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked: the server's payment status alone decides the outcome.
        if (requestCode == 0) {
            String transid = getSharedPreferences("pay", MODE_PRIVATE).getString("pay", null);
            OkHttpUtils.get().url(NetworkApi.webpayStatus())
                    .addParams("transid", transid)
                    .addHeader("Authorization", jwt == null ? "" : jwt)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Auction auction = new Gson().fromJson(response, Auction.class);
                            // Status 0 confirms the payment and this screen finishes, so back does
                            // not lead to the paid order; anything else only shows 支付未完成 and the
                            // user can pay again.
                            if (auction.getStatus() == 0) {
                                Intent intent = new Intent(SureOrderActivity.this, PaySuccessActivity.class);
                                intent.putExtra("orderPk", order.getOrderPk());
                                startActivity(intent);
                                finish();
                            } else {
                                ToastUtil.showToast(SureOrderActivity.this, "支付未完成");
                            }
                        }
                    });
        }
    }

    @OnClick({R.id.iv_back, R.id.rl_address, R.id.btn_pay})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_address:
                startActivity(new Intent(this, AddressActivity.class));
                break;
            case R.id.btn_pay:
                // Taps before the order exists are ignored silently.
                if (order == null) {
                    break;
                }
                if (address == null) {
                    ToastUtil.showToast(this, "请添加收货地址");
                } else {
                    // submitOrder is always the first step of paying: it binds the address, and
                    // only its success calls pay.
                    submitOrder(jwt);
                }
                break;
        }
    }
}
