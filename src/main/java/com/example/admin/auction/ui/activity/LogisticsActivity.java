/*
 * Shows one auction order's progress as a six-step timeline, along with the product, the winner
 * and the recipient, all filled from one network response. onCreate reads the order key from the
 * launching Intent and the token from preferences, then requests the order timeline. The response
 * callback parses the reply with Gson into orderTimeLine and marks each step whose data is
 * present. onClick reuses orderPk and jwt: btn_sure posts the order key to the sureOrder endpoint
 * with the token as the Authorization header, and btn_copy puts the shown express number on the
 * clipboard. initData builds Trace entries from orderTimeLine, so it can only run after that
 * response has been parsed.
 */
package com.example.admin.auction.ui.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.admin.auction.R;
import com.example.admin.auction.adapter.TraceListAdapter;
import com.example.admin.auction.bean.Auction;
import com.example.admin.auction.bean.OrderTimeLine;
import com.example.admin.auction.bean.Trace;
import com.example.admin.auction.net.NetworkApi;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 物流详情页面
 */

public class LogisticsActivity extends Activity implements View.OnClickListener {
    /**
     * Parsed timeline reply; it stays null until the onResponse callback in onCreate assigns it,
     * and initData reads it.
     */
    private OrderTimeLine orderTimeLine;
    /**
     * Taken from the Intent extra "orderPk", defaulting to 0 when the extra is absent; sent as a
     * parameter by both the timeline and confirm requests.
     */
    private int orderPk;
    /**
     * Read from the "login" preferences and may be null; the confirm request then sends an empty
     * string as the Authorization header.
     */
    private String jwt;
    /**
     * Receives the six timeline steps from initData in display order; the initial capacity of 10
     * only presizes the list.
     */
    private List<Trace> traceList = new ArrayList<>(10);
    /**
     * Built by initData over traceList.
     */
    private TraceListAdapter adapter;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.rl_icon)
    RelativeLayout rlIcon;
    @BindView(R.id.iv_product_pic)
    ImageView ivProductPic;
    @BindView(R.id.tv_product_name)
    TextView tvProductName;
    @BindView(R.id.tv_product_price)
    TextView tvProductPrice;
    @BindView(R.id.tv_person)
    TextView tvPerson;
    @BindView(R.id.tv_save_persent)
    TextView tvSavePersent;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_time_winning)
    TextView tvTimeWinning;
    @BindView(R.id.iv_point1)
    ImageView ivPoint1;
    @BindView(R.id.tv_pay)
    TextView tvPay;
    @BindView(R.id.tv_time_pay)
    TextView tvTimePay;
    @BindView(R.id.iv_point2)
    ImageView ivPoint2;
    @BindView(R.id.tv_prepare)
    TextView tvPrepare;
    @BindView(R.id.tv_time_prepare)
    TextView tvTimePrepare;
    @BindView(R.id.iv_point3)
    ImageView ivPoint3;
    @BindView(R.id.tv_delivery)
    TextView tvDelivery;
    @BindView(R.id.tv_time_delivery)
    TextView tvTimeDelivery;
    @BindView(R.id.iv_point4)
    ImageView ivPoint4;
    /**
     * Shown only once the reply carries a delivery time, since it holds the express company and
     * number views.
     */
    @BindView(R.id.rl_delivery)
    RelativeLayout rlDelivery;
    @BindView(R.id.tv_sign)
    TextView tvSign;
    @BindView(R.id.tv_time_sign)
    TextView tvTimeSign;
    @BindView(R.id.iv_point5)
    ImageView ivPoint5;
    @BindView(R.id.tv_post)
    TextView tvPost;
    @BindView(R.id.tv_time_post)
    TextView tvTimePost;
    @BindView(R.id.iv_point6)
    ImageView ivPoint6;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    /**
     * Copies whatever text tvExpressId currently holds.
     */
    @BindView(R.id.btn_copy)
    Button btnCopy;
    /**
     * Made visible only when a sign time exists and order_status is below 4, and hidden again
     * after a successful confirm.
     */
    @BindView(R.id.btn_sure)
    Button btnSure;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_express_name)
    TextView tvExpressName;
    @BindView(R.id.tv_express_id)
    TextView tvExpressId;
    @BindView(R.id.tv_info2)
    TextView tvInfo2;

    /**
     * Binds the views first and then starts an asynchronous request, so the screen shows the
     * layout defaults until the reply fills them in.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String status = getIntent().getStringExtra("status");
        orderPk = getIntent().getIntExtra("orderPk", 0);
        // The layout must be set before ButterKnife.bind, because binding looks up every @BindView
        // id in the inflated view tree.
        setContentView(R.layout.activity_logistics);
        ButterKnife.bind(this);
        // The token read here is used only by the confirm request in onClick; the timeline request
        // sends no Authorization header.
        SharedPreferences pref = getSharedPreferences("login",MODE_PRIVATE);
        jwt = pref.getString("jwt", null);
        OkHttpUtils.get()
                .url(NetworkApi.orderTimeLine())
                .addParams("orderPk", String.valueOf(orderPk))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(LogisticsActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "orderPk" + response);
                        Gson gson = new Gson();
                        orderTimeLine = gson.fromJson(response, OrderTimeLine.class);
                        // Only status 0 updates the screen; any other status leaves every view in
                        // its layout default.
                        if (orderTimeLine.getStatus() == 0) {
                            // Each step is checked independently, so a step whose time is null
                            // keeps its default look even if a later step is filled.
                            if(orderTimeLine.getContent().getTime_winning()!=null) {
                                tvTimeWinning.setText(orderTimeLine.getContent().getTime_winning());
                                ivPoint1.setBackgroundResource(R.drawable.shape_ff2643_20);
                            }
                            // The payment step depends on a nonzero cur_price rather than on
                            // time_pay, so a zero price leaves it unmarked even when a pay time
                            // exists.
                            if(orderTimeLine.getContent().getCur_price()!=0){
                                tvPay.setTextColor(Color.BLACK);
                                tvPay.setText("支付成功价￥"+orderTimeLine.getContent().getCur_price());
                                tvTimePay.setText(orderTimeLine.getContent().getTime_pay());
                                ivPoint2.setBackgroundResource(R.drawable.shape_ff2643_20);
                            }
                            if(orderTimeLine.getContent().getTime_prepare()!=null){
                                tvPrepare.setTextColor(Color.BLACK);
                                tvTimePrepare.setText(orderTimeLine.getContent().getTime_prepare());
                                ivPoint3.setBackgroundResource(R.drawable.shape_ff2643_20);

                            }
                            // Besides marking the step, this reveals rlDelivery and fills the
                            // company and number that btn_copy later copies.
                            if(orderTimeLine.getContent().getTime_delivery()!=null){
                                tvDelivery.setTextColor(Color.BLACK);
                                tvTimeDelivery.setText(orderTimeLine.getContent().getTime_delivery());
                                rlDelivery.setVisibility(View.VISIBLE);
                                tvExpressName.setText(orderTimeLine.getContent().getExpress_company_name());
                                tvExpressId.setText(orderTimeLine.getContent().getExpress_no());
                                ivPoint4.setBackgroundResource(R.drawable.shape_ff2643_20);
                            }
                            if(orderTimeLine.getContent().getTime_sign()!=null){
                                tvSign.setTextColor(Color.BLACK);
                                tvTimeSign.setText(orderTimeLine.getContent().getTime_sign());
                                // For example, order_status 3 shows btnSure, while 4 or higher
                                // leaves it hidden even though the sign time is displayed.
                                if(orderTimeLine.getContent().getOrder_status()<4){
                                    btnSure.setVisibility(View.VISIBLE);
                                }
                                ivPoint5.setBackgroundResource(R.drawable.shape_ff2643_20);
                            }
                            if (orderTimeLine.getContent().getTime_post()!=null){
                                tvPost.setTextColor(Color.BLACK);
                                tvTimePost.setText(orderTimeLine.getContent().getTime_post());
                                ivPoint6.setBackgroundResource(R.drawable.shape_ff2643_20);
                            }
                            tvPerson.setText(orderTimeLine.getContent().getCur_price()+"");
                            Picasso.with(LogisticsActivity.this)
                                    .load(NetworkApi.imageUrl(orderTimeLine.getContent().getThumbnail()))
                                    .into(ivProductPic);
                            tvProductName.setText(orderTimeLine.getContent().getHit_shelves_name());
                            tvPerson.setText("成交人："+orderTimeLine.getContent().getNickname());
                            // The ratio is scaled by 10000, rounded, then divided by 100.0 to keep
                            // two decimals; for example, cur_price 1 and market_price 3 give 3333,
                            // shown as 33.33%.
                            double persent = Math.round(orderTimeLine.getContent().getCur_price() * 10000 / orderTimeLine.getContent().getMarket_price())/100.0;
                            tvSavePersent.setText(persent + "%");
                            tvProductPrice.setText(orderTimeLine.getContent().getCur_price()+"");
                            // The recipient shown is the first non-null contact among QQ, then
                            // mobile, then postal address; only the address case fills tvInfo2,
                            // with the phone number.
                            if (orderTimeLine.getContent().getQq_number()!=null){
                                tvName.setText("收件人："+orderTimeLine.getContent().getQq_name());
                                tvInfo.setText("QQ："+orderTimeLine.getContent().getQq_number());
                            }else if(orderTimeLine.getContent().getMobile_number()!=null){
                                tvName.setText("收件人："+orderTimeLine.getContent().getMobile_name());
                                tvInfo.setText("手机号："+orderTimeLine.getContent().getMobile_number());
                            }else if(orderTimeLine.getContent().getAddressee()!=null){
                                tvName.setText("收件人："+orderTimeLine.getContent().getAddressee());
                                tvInfo.setText("地址："+orderTimeLine.getContent().getAddr_region()+orderTimeLine.getContent().getAddr_detail());
                                tvInfo2.setText("手机号："+orderTimeLine.getContent().getTel());
                            }
                        }
                    }
                });
    }

    /**
     * Builds one Trace per step from the parsed reply and wraps the list in a TraceListAdapter;
     * orderTimeLine must be non-null before it is called.
     */
    private void initData() {
        // The order follows the on-screen steps, and a null step time is passed into the Trace
        // unchanged.
        traceList.add(new Trace(orderTimeLine.getContent().getTime_winning(),"恭喜您，赢得成交"));
        // Unlike the screen, this entry always shows the price text, whether or not cur_price is
        // zero.
        traceList.add(new Trace(orderTimeLine.getContent().getTime_pay(),"支付成功价￥"+orderTimeLine.getContent().getCur_price()));
        traceList.add(new Trace(orderTimeLine.getContent().getTime_prepare(),"备货中"));
        traceList.add(new Trace(orderTimeLine.getContent().getTime_delivery(),"已发货"));
        traceList.add(new Trace(orderTimeLine.getContent().getTime_sign(),"待签收"));
        traceList.add(new Trace(orderTimeLine.getContent().getTime_post(),"待晒单"));
        adapter = new TraceListAdapter(this, traceList);
    }

    /**
     * ButterKnife routes taps on the three bound ids to this method, which also serves as the
     * View.OnClickListener implementation.
     */
    @OnClick({R.id.iv_back, R.id.btn_sure, R.id.btn_copy})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.btn_sure:
                // Confirms the order using the same orderPk that loaded the timeline; the reply is
                // parsed as an Auction only for its status.
                OkHttpUtils.post()
                        .url(NetworkApi.sureOrder())
                        .addParams("orderPk", String.valueOf(orderPk))
                        .addHeader("Authorization", jwt == null ? "" : jwt)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toast.makeText(LogisticsActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.d("TAG", "sureOrder" + response);
                                Gson gson = new Gson();
                                Auction auction = gson.fromJson(response, Auction.class);
                                // A status of 0 hides btnSure so it can't be tapped again; on any
                                // other status or on a network error the button stays visible.
                                if (auction.getStatus() == 0) {
                                    btnSure.setVisibility(View.GONE);
                                }
                            }
                        });
                break;
            case R.id.btn_copy:
              // This is the android.content ClipboardManager, whose setText takes a CharSequence,
              // so the TextView text can be passed directly.
              ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
               // If the delivery step has not been reached, tvExpressId still holds its layout
               // text, and that text is what gets copied.
               cm.setText(tvExpressId.getText());
                Toast.makeText(this, "复制成功！", Toast.LENGTH_LONG).show();
                break;
        }
    }
}
