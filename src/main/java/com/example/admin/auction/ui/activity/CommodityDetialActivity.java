/*
 * Shows one auction lot chosen by the pk, period and type intent extras, and lets the signed-in
 * user bid once or start auto-bidding on it. Each onResume re-reads the login values and calls
 * initData. initData removes the old push connection and fetches the product detail. That response
 * drives the bid history, the unfinished auto-bid check, the profile call (which may post a
 * compensating auto-bid) and the price spread call, each updating views in its own callback.
 * Pushes reach beginConnection through the static RecvMessage only while instance is set, from
 * onResume to onStop. The panels llOffer, llOfferSuccess and llOfferNext1 switch as bids start,
 * count down and end.
 */
package com.example.admin.auction.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.admin.auction.R;
import com.example.admin.auction.adapter.DetialAuctionListAdapter;
import com.example.admin.auction.bean.Auction;
import com.example.admin.auction.bean.AuctionHistory;
import com.example.admin.auction.bean.AutoBidding;
import com.example.admin.auction.bean.HeadLine;
import com.example.admin.auction.bean.Login;
import com.example.admin.auction.bean.MsgEvent;
import com.example.admin.auction.bean.PriceSpread;
import com.example.admin.auction.bean.ProductDetial;
import com.example.admin.auction.bean.SignalABean;
import com.example.admin.auction.impl.AddGroupListener;
import com.example.admin.auction.impl.ConnectListener;
import com.example.admin.auction.net.NetworkApi;
import com.example.admin.auction.net.NetworkConfig;
import com.example.admin.auction.receiver.NetworkConnectChangedReceiver;
import com.example.admin.auction.ui.fragment.DetialLeftLvFragment;
import com.example.admin.auction.ui.fragment.DetialRightLvFragment;
import com.example.admin.auction.ui.fragment.DetialShowFragment;
import com.example.admin.auction.util.CountDownUtil;
import com.example.admin.auction.util.ToastUtil;
import com.example.admin.auction.widget.AutoRollLayout;
import com.example.admin.auction.widget.MyListView;
import com.example.admin.auction.widget.MyScrollView;
import com.example.admin.auction.widget.MyViewPager;
import com.google.gson.Gson;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as click listener for the ButterKnife-bound views and the three radio children, as page
 * listener so the radio group follows swipes, and as scroll listener so the pinned price bar
 * rlPrice appears once the banner scrolls away.
 */
public class CommodityDetialActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, MyScrollView.OnScrollChanged {

    /**
     * Static pointer to the resumed screen. onResume sets it and onStop clears it. RecvMessage and
     * the headline polling in update read it to decide whether this screen should still react, so
     * at most one detail screen receives pushes at a time.
     */
    public static CommodityDetialActivity instance = null;
    /**
     * Returns the lot key read from the pk extra in onCreate; it is 0 when the extra was absent.
     */
    public int getPk() {
        return pk;
    }
    @BindView(R.id.arl)
    AutoRollLayout arl;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_name_detial)
    TextView tvNameDetial;
    @BindView(R.id.tv_price_start)
    TextView tvPriceStart;
    @BindView(R.id.tv_price_interval)
    TextView tvPriceInterval;
    @BindView(R.id.tv_refund_rate)
    TextView tvRefundRate;
    @BindView(R.id.tv_fee)
    TextView tvFee;
    @BindView(R.id.tv_fee2)
    TextView tvFee2;
    @BindView(R.id.tv_purchase_price)
    TextView tvPurchasePrice;
    @BindView(R.id.tv_purchase_price_top)
    TextView tvPurchasePriceTop;
    @BindView(R.id.tv_sell_price)
    TextView tvSellPrice;
    @BindView(R.id.tv_sell_price_top)
    TextView tvSellPriceTop;
    @BindView(R.id.tv_last1)
    TextView tvLast1;
    @BindView(R.id.tv_last_time1)
    TextView tvLastTime1;
    @BindView(R.id.tv_over1)
    TextView tvOver1;
    @BindView(R.id.tv_last2)
    TextView tvLast2;
    @BindView(R.id.tv_last_time2)
    TextView tvLastTime2;
    @BindView(R.id.tv_over2)
    TextView tvOver2;
    @BindView(R.id.rg_detial)
    RadioGroup rgDetial;
    @BindView(R.id.rb_show)
    RadioButton rbShow;
    @BindView(R.id.rb_left)
    RadioButton rbLeft;
    @BindView(R.id.rb_right)
    RadioButton rbRight;
    @BindView(R.id.vp_detial)
    MyViewPager vpDetial;
    @BindView(R.id.lv_detial_auction_list)
    MyListView lvDetialAuctionList;
    @BindView(R.id.tv_auction_msg1)
    TextView tvAuctionMsg1;
    @BindView(R.id.tv_auction_msg2)
    TextView tvAuctionMsg2;
    @BindView(R.id.tv_auction_msg3)
    TextView tvAuctionMsg3;
    @BindView(R.id.tv_auction_msg4)
    TextView tvAuctionMsg4;
    @BindView(R.id.tv_auction_msg5)
    TextView tvAuctionMsg5;
    @BindView(R.id.tv_countdown_seconds)
    TextView tvCountdownSeconds;
    @BindView(R.id.rl_price)
    RelativeLayout rlPrice;
    @BindView(R.id.ll_offer)
    LinearLayout llOffer;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.ll_price_spread)
    LinearLayout llPriceSpread;
    @BindView(R.id.ll_offer_next)
    LinearLayout llOfferNext;
    @BindView(R.id.ll_offer_success)
    LinearLayout llOfferSuccess;
    @BindView(R.id.ll_offer_next1)
    LinearLayout llOfferNext1;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.relativeLayout)
    RelativeLayout relativeLayout;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    /**
     * Bid count shown in etNum. initData resets it to 2, 3 or 5 from the market price, and the
     * minus, plus and 10/20/50/100 buttons change it. rl_auction reads it back from etNum's text
     * before bidding, so typed values win over this field.
     */
    private int bidCount = 1;
    @BindView(R.id.tv_consume)
    TextView tvConsume;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.tv_bid)
    TextView tvBid;
    @BindView(R.id.et_num)
    EditText etNum;
    @BindView(R.id.btn_del)
    Button btnDel;
    @BindView(R.id.btn_add)
    Button btnAdd;
    @BindView(R.id.rl_auction_num)
    RelativeLayout rlAuctionNum;
    @BindView(R.id.tv_auction_num)
    TextView tvAuctionNum;
    @BindView(R.id.rl_auction_cancel)
    RelativeLayout rlAuctionCancel;
    @BindView(R.id.btn_sure)
    Button btnSure;
    @BindView(R.id.btn_10)
    Button btn10;
    @BindView(R.id.btn_20)
    Button btn20;
    @BindView(R.id.btn_50)
    Button btn50;
    @BindView(R.id.btn_100)
    Button btn100;
    @BindView(R.id.tv_consume_bonus)
    TextView tvConsumeBonus;
    @BindView(R.id.iv_is_ten)
    ImageView ivIsTen;
    @BindView(R.id.tv_record_num)
    TextView tvRecordNum;
    @BindView(R.id.scrollview)
    MyScrollView scrollview;
    @BindView(R.id.iv_last1)
    ImageView ivLast1;
    @BindView(R.id.iv_last2)
    ImageView ivLast2;
    @BindView(R.id.iv_auction_ed)
    ImageView ivAuctionEd;
    @BindView(R.id.rl_auction)
    RelativeLayout rlAuction;
    @BindView(R.id.rl_service)
    RelativeLayout rlService;
    @BindView(R.id.iv_msg)
    ImageView ivMsg;
    @BindView(R.id.rl_to_auction_list)
    RelativeLayout rlToAuctionList;
    @BindView(R.id.ll_detial)
    LinearLayout llDetial;
    @BindView(R.id.iv_auction_record_icon)
    ImageView ivAuctionRecordIcon;
    @BindView(R.id.tv_auction_record)
    TextView tvAuctionRecord;
    @BindView(R.id.ptrl)
    PullToRefreshLayout ptrl;
    /**
     * Last parsed detail response, null until the first productDetialUrl reply. Click handlers
     * such as rl_to_auction_list and ll_price_spread dereference it. beginConnection reaches it
     * only after getConnection has been set, which happens after this field is assigned.
     */
    private ProductDetial productDetial;
    /**
     * Keyed by the two countdown labels, so initCountdown can find and cancel the timer already
     * running on a label before it starts a new one. cancelAllTimers cancels every entry and then
     * empties the map.
     */
    private Map<TextView, CountDownUtil> leftTimeMap = new HashMap<TextView, CountDownUtil>();
    /**
     * Latest timers for tvLastTime1 and tvLastTime2; the same objects are also stored in
     * leftTimeMap under those labels.
     */
    private CountDownUtil cdu1 = null;
    private CountDownUtil cdu2 = null;
    /**
     * Lot key from the intent. When it is 0, initData stops after removeConnection and never
     * requests the detail.
     */
    private int pk;
    /**
     * Period from the intent. A value of 0, or one equal to the server's current period, shows the
     * live auction; any other value shows a finished round. initData(true) replaces it with the
     * current period.
     */
    private int period;
    /**
     * Last parsed push payload, written by both the winner and the bidding branches of
     * beginConnection.
     */
    private SignalABean signalABean;
    /**
     * Reply of the unfinished-bid check. It restores auctionCount and auctionNow when the user
     * already has an auto-bid running.
     */
    private AutoBidding autoBidding;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    //记录当前竞拍次数
    private int auctionCount;
    //记录竞拍后剩余竞拍次数
    private int auctionNow;
    /**
     * Push connection id read from the connection preferences in each initData call. It is sent to
     * removeConnection there and in onStop, and the detail request needs it non-null.
     */
    private String connectionId;
    /**
     * User id from the login preferences, 0 when signed out. rl_auction sends a user with 0 to
     * LoginActivity instead of bidding.
     */
    private int uid;
    /**
     * Token from the login preferences, sent as the Authorization header. A null token is sent as
     * an empty header value.
     */
    private String jwt;
    private String user_location_lvl1;
    private String user_location_lvl2;
    /**
     * Reply of the latest autoBid request; on status 12 its str becomes the token for the retry.
     */
    private Auction autoBid;
    private LoadingDialog dialog;
    /**
     * Type extra; the value 1 shows ivIsTen and any other value hides it.
     */
    private int type;
    /**
     * Profile set by info(). rl_auction needs it non-null before it does anything, and needs
     * status 0 before it bids.
     */
    private Login userinfo;
    /**
     * Read in this class only as the sum normalCoin + bonusCoin in the auto-bid analytics events.
     */
    private int normalCoin;
    private int bonusCoin;
    /**
     * Copied from the times extra on every onResume. When non-zero, info() posts a compensating
     * auto-bid of that many bids.
     */
    private int times;
    /**
     * Chat token read from the Token preferences when rl_service is tapped. A null token leads to
     * LoginActivity instead of the chat.
     */
    private String token;
    /**
     * Gate for push handling. The live branch of the detail response sets it true, and a winner
     * push sets it false, so beginConnection ignores pushes until the lot has loaded as live.
     */
    private boolean getConnection = false;
    /**
     * Number of records asked of DetialLeftLvFragment. Pull-to-refresh keeps it, and load-more
     * raises it by 10 up to its ceiling.
     */
    private int capacity = 10;
    /**
     * Counts this user's own bids seen in bidding pushes on this screen; this class only
     * increments it.
     */
    private int auctionTimes = 0;

    /**
     * Reads the extras before setContentView, binds the views, wires pull-to-refresh, the etNum
     * touch listener, the radio buttons and the three-page pager, and opens on page 1. No data is
     * loaded here; onResume, which always follows onCreate, starts the requests.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pk = getIntent().getIntExtra("pk", 0);
        period = getIntent().getIntExtra("period", 0);
        type = getIntent().getIntExtra("type", 0);
        setContentView(R.layout.activity_commondity_detial);
        ButterKnife.bind(this);
        ptrl.setAllHeight(10);
        ptrl.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Refresh reloads the detail only through the network receiver's connect callback.
                // With no receiver instance, only the records list is asked for again.
                if (NetworkConnectChangedReceiver.instance != null) {
                    NetworkConnectChangedReceiver.instance.connect(new ConnectListener() {
                        @Override
                        public void connect() {
                            initData(false);
                        }
                    });
                }
                // Asks the records fragment to reload with the current capacity. finishRefresh
                // runs right away, without waiting for this request or the detail reload.
                DetialLeftLvFragment.recvMessage(capacity);
                ptrl.finishRefresh();
            }

            @Override
            public void loadMore() {
                // Grows only while capacity is at most 100: 10, 20, … 100, then 110, after which it
                // stays at 110.
                if (capacity <= 100) {
                    capacity = capacity + 10;
                }
                DetialLeftLvFragment.recvMessage(capacity);
                ptrl.finishLoadMore();
            }
        });
        // Starts the page scrolled to the top.
        scrollview.smoothScrollTo(0, 0);
        arl.setFocusable(true);
        if (type == 1) {
            ivIsTen.setVisibility(View.VISIBLE);
        } else {
            ivIsTen.setVisibility(View.GONE);
        }

        // Counts touch events, not taps. A tap delivers at least a down and an up event, so the
        // second event, normally the end of the first tap, opens rlAuctionNum. The counter is
        // never reset, so later touches do not reopen it. Returning false lets the EditText still
        // take focus and show the keyboard.
        etNum.setOnTouchListener(new View.OnTouchListener() {
            int touch_flag = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touch_flag++;
                if (touch_flag == 2) {
                    rlAuctionNum.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        scrollview.setOnScrollChanged(this);
        // Each radio child forwards its click to onClick, which maps rb_show, rb_left and rb_right
        // to pages 0, 1 and 2. This order must match the fragments list below.
        rgDetial.getChildAt(0).setOnClickListener(this);
        rgDetial.getChildAt(1).setOnClickListener(this);
        rgDetial.getChildAt(2).setOnClickListener(this);
        vpDetial.setOnPageChangeListener(this);
        //适配器
        fragments.add(new DetialShowFragment());
        fragments.add(new DetialLeftLvFragment());
        fragments.add(new DetialRightLvFragment());
        // Adapter over the fragments list. Positions 0, 1 and 2 hold the show, left and right
        // fragments, matching the radio children and onPageSelected.
        vpDetial.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // Checks the middle radio and shows page 1, the left records list, as the opening page.
        rgDetial.check(rgDetial.getChildAt(1).getId());
        vpDetial.setCurrentItem(1);
    }

    //接收聊天室的消息并处理
    public static void RecvMessage(String message) {
        // Drops the message while no detail screen is resumed, since instance is null from onStop
        // until the next onResume.
        if (instance != null) {
            instance.beginConnection(message);
        }
    }

    /**
     * Chain of requests. removeConnection is sent for pk first, and only its response starts the
     * detail request with the stored connectionId and uid. An error at either step ends the chain
     * because both onError bodies are empty. isNext true adopts the server's current period, which
     * ll_offer_next uses to move to the next round.
     */
    private void initData(final boolean isNext) {
        // Read again on every call, so an id saved by other code since the last call is the one
        // removed and registered.
        SharedPreferences preferences = getSharedPreferences("connection", MODE_PRIVATE);
        connectionId = preferences.getString("connectionId", null);
        PostFormBuilder builder1 = OkHttpUtils.post().url(NetworkApi.removeConnection());
        builder1
                .addParams("onShelvesPk", String.valueOf(pk))
                .addParams("peroid", "0")
                .addParams("connectionId", connectionId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "removeConnection" + response);
                        Log.d("TAG", "connectionIdd" + connectionId);
                        // Both pk and connectionId must be present, or the screen keeps its
                        // previous content and no follow-up request runs.
                        if (pk != 0 && connectionId != null) {
                            Log.d("Tag", "pk--------------------" + pk +
                                    "period--------------------" + period +
                                    "connectionId----------------" + connectionId + "uid" + uid);
                            GetBuilder builder = OkHttpUtils.get().url(NetworkApi.productDetialUrl());
                            builder
                                    .addParams("onShelvesPk", String.valueOf(pk))
                                    .addParams("period", String.valueOf(period))
                                    .addParams("connectionId", connectionId)
                                    .addParams("uid", String.valueOf(uid))
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            Log.d("TAG", "productDetialUrl" + response);
                                            // The parsed detail becomes shared state for nearly
                                            // every other method. dialog.close relies on onResume
                                            // having created the dialog, which always happens
                                            // before the first initData call.
                                            productDetial = new Gson().fromJson(response, ProductDetial.class);
                                            dialog.close();
                                            Map<String, Object> kv = new HashMap<>();
                                            kv.put("价格", productDetial.getContent().getCur_price());
                                            kv.put("期数", productDetial.getContent().getCur_period());
                                            TCAgent.onEvent(CommodityDetialActivity.this, productDetial.getContent().getHit_shelves_name(), "进入界面", kv);

                                            // Default auto-bid count from the market price: at
                                            // most 100 gives 2, above 100 and up to 1000 gives 3,
                                            // above 1000 gives 5. A market price of 699 sets
                                            // bidCount and etNum to 3.
                                            if (productDetial.getContent().getMarket_price() <= 100) {
                                                bidCount = 2;
                                                etNum.setText("2");
                                            } else if (productDetial.getContent().getMarket_price() > 100 && productDetial.getContent().getMarket_price() <= 1000) {
                                                bidCount = 3;
                                                etNum.setText("3");
                                            } else if (productDetial.getContent().getMarket_price() > 1000) {
                                                bidCount = 5;
                                                etNum.setText("5");
                                            }
                                            // Updates period before the history request and the
                                            // live-or-finished test below, so after isNext the new
                                            // round counts as live.
                                            if (isNext) {
                                                period = productDetial.getContent().getCur_period();
                                            }
                                            // Requests the three newest history rows with
                                            // isInitData true, so a past period gets the winner
                                            // wording and the current period the leader wording.
                                            initAuctionHistory(period, true);
                                            Log.d("TAG", "productDetialproductDetial" + productDetial.getContent().getWinnerId() + "------" + productDetial.getContent().getTimes());
                                            // Live branch. Period 0 stands for the current round.
                                            // It shows the price, restarts both countdowns from
                                            // the server's remaining milliseconds, shows the time
                                            // labels and hides the ended labels. The remaining
                                            // time is cast to int, which holds up to about 24.8
                                            // days of milliseconds.
                                            if (period == 0 || period == productDetial.getContent().getCur_period()) {
                                                tvPurchasePrice.setText(String.valueOf(productDetial.getContent().getCur_price()));
                                                tvPurchasePriceTop.setText(String.valueOf(productDetial.getContent().getCur_price()));
                                                //倒计时
                                                initCountdown((int) productDetial.getContent().getLeftMillisecond());
                                                tvLast1.setVisibility(View.VISIBLE);
                                                tvLast2.setVisibility(View.VISIBLE);
                                                tvLastTime1.setVisibility(View.VISIBLE);
                                                tvLastTime2.setVisibility(View.VISIBLE);
                                                ivLast1.setVisibility(View.VISIBLE);
                                                ivLast2.setVisibility(View.VISIBLE);

                                                tvOver1.setVisibility(View.GONE);
                                                tvOver2.setVisibility(View.GONE);

                                                //判断是否正在竞拍
                                                getConnection = true;
                                                // Asks whether this user already has an unfinished
                                                // auto-bid on this lot, so reopening the screen
                                                // restores the progress panel instead of the offer
                                                // panel.
                                                GetBuilder builder = OkHttpUtils.get().url(NetworkApi.biddingNotFinished());
                                                builder
                                                        .addParams("uid", String.valueOf(uid))
                                                        .addParams("hitShelvesPk", String.valueOf(productDetial.getContent().getPk()))
                                                        .build()
                                                        .execute(new StringCallback() {
                                                            @Override
                                                            public void onError(Call call, Exception e, int id) {

                                                            }

                                                            @Override
                                                            public void onResponse(String response, int id) {
                                                                Log.d("TAG", "biddingNotFinished" + response);
                                                                autoBidding = new Gson().fromJson(response, AutoBidding.class);
                                                                // Status 0 with a non-zero setTimes restores the
                                                                // running auto-bid. Example: setTimes 10, usedTimes
                                                                // 4 and fee 1 give auctionNow 6, a consumed amount
                                                                // of 4, progress 6*100/10 = 60, and 4 bids of 10.
                                                                // Status 0 with setTimes 0 leaves the panels as they
                                                                // are.
                                                                if (autoBidding.getStatus() == 0) {
                                                                    if (autoBidding != null && autoBidding.getContent().getSetTimes() != 0) {
                                                                        llOfferSuccess.setVisibility(View.VISIBLE);
                                                                        rlAuctionNum.setVisibility(View.GONE);
                                                                        llOffer.setVisibility(View.GONE);
                                                                        auctionCount = autoBidding.getContent().getSetTimes();
                                                                        auctionNow = autoBidding.getContent().getSetTimes() - autoBidding.getContent().getUsedTimes();
                                                                        tvConsume.setText("我已消耗" + autoBidding.getContent().getUsedTimes() * productDetial.getContent().getFee() + "拍币/赠币");
                                                                        progress.setProgress(((autoBidding.getContent().getSetTimes()) - autoBidding.getContent().getUsedTimes()) * 100 / autoBidding.getContent().getSetTimes());
                                                                        tvBid.setText("已出价" + autoBidding.getContent().getUsedTimes() + "次/共" + autoBidding.getContent().getSetTimes() + "次");
                                                                    }
                                                                } else {
                                                                    llOfferSuccess.setVisibility(View.GONE);
                                                                    llOffer.setVisibility(View.VISIBLE);
                                                                }
                                                            }
                                                        });
                                            } else {
                                                //往期商品，显示已结束状态
                                                if (productDetial.getContent().getWinnerId() != uid && productDetial.getContent().getWinnerId() != 0 && uid != 0 && productDetial.getContent().getTimes() != 0) {
                                                    // The price-spread entry appears only when someone
                                                    // else won, the winner id and the user id are both
                                                    // non-zero, and the detail's times is non-zero.
                                                    llPriceSpread.setVisibility(View.VISIBLE);
                                                }
                                                // Finished branch. It hides bidding and the timers,
                                                // clears the five message views and the price, and
                                                // shows the ended stamp and the next-round entry.
                                                // The history response may later fill the message
                                                // views with the winner wording.
                                                llOfferNext1.setVisibility(View.VISIBLE);
                                                llOffer.setVisibility(View.GONE);
                                                ivAuctionEd.setVisibility(View.VISIBLE);
                                                tvAuctionMsg1.setText("");
                                                tvAuctionMsg2.setText("");
                                                tvAuctionMsg3.setText("");
                                                tvAuctionMsg4.setText("");
                                                tvAuctionMsg5.setText("");
                                                tvPurchasePrice.setText("");
                                                tvPurchasePriceTop.setText("");
                                                tvLast1.setVisibility(View.GONE);
                                                tvLast2.setVisibility(View.GONE);
                                                tvLastTime1.setVisibility(View.GONE);
                                                tvLastTime2.setVisibility(View.GONE);
                                                ivLast1.setVisibility(View.GONE);
                                                ivLast2.setVisibility(View.GONE);

                                                tvOver1.setVisibility(View.VISIBLE);
                                                tvOver2.setVisibility(View.VISIBLE);
                                            }
                                            // info also posts the compensating auto-bid, once, when the
                                            // launching intent carried a non-zero times extra.
                                            info(jwt);
                                            //如果倒计时结束
                                            if ((int) productDetial.getContent().getLeftMillisecond() == 0) {
                                                // Zero remaining time switches the stamp to the cut
                                                // image. This runs after both branches, so a live
                                                // round whose time has already run out also shows
                                                // it.
                                                ivAuctionEd.setImageResource(R.mipmap.cut);
                                                ivAuctionEd.setVisibility(View.VISIBLE);
                                            }
                                            // Static lot fields, set on every detail reply in both
                                            // branches.
                                            tvSellPrice.setText(String.valueOf(productDetial.getContent().getMarket_price()));
                                            tvSellPriceTop.setText(String.valueOf(productDetial.getContent().getMarket_price()));
                                            tvNameDetial.setText(productDetial.getContent().getHit_shelves_name());
                                            tvPriceStart.setText("￥" + productDetial.getContent().getStart_price());
                                            tvPriceInterval.setText("￥" + productDetial.getContent().getPrice_interval());
                                            tvFee.setText(productDetial.getContent().getFee() + "拍币/次");
                                            tvFee2.setText(productDetial.getContent().getFee() + "拍币/次");
                                            tvCountdownSeconds.setText(productDetial.getContent().getCountdown_seconds() + "s");
                                            // Turns the rate into a percent with two decimals. A
                                            // rate of 0.1234 gives round(1234.0) = 1234, then
                                            // 12.34%. A rate of 0.05 shows 5.0% because the double
                                            // is printed with one decimal.
                                            double refund_rate = Math.round(productDetial.getContent().getRefund_rate() * 10000.0);
                                            refund_rate = refund_rate / 100;
                                            tvRefundRate.setText(refund_rate + "%");
                                            // Rebuilds the banner from the detail's thumbnail
                                            // list.
                                            initBanner();
                                            DetialLeftLvFragment.recvMessage(capacity);
                                            // The view-item amount is the total bid amount
                                            // truncated to int and then multiplied by 100, so a
                                            // total of 12.5 is sent as 1200.
                                            TCAgent.onViewItem(String.valueOf(pk), "商品类型", productDetial.getContent().getHit_shelves_name(), ((int) productDetial.getContent().getCurTotalBidAmount()) * 100);
                                            // Shows what this user has spent on the lot, using the
                                            // period as it now stands.
                                            priceSpread();
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Fetches the profile with the given token. On status 0 the profile is kept in userinfo, which
     * rl_auction needs. On status 12 the reply's str is used as the new token: info runs again
     * with it, and it is saved as jwt in the login preferences.
     */
    public void info(String jwt) {
        GetBuilder builder = OkHttpUtils.get().url(NetworkApi.info());
        builder
                .addParams("uid", String.valueOf(uid))
                .addHeader("Authorization", jwt == null ? "" : jwt)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "Authorization" + response);
                        userinfo = new Gson().fromJson(response, Login.class);
                        // Later profile calls still run even when times is 0; they refresh
                        // userinfo and post nothing.
                        if (userinfo.getStatus() == 0) {
                            // times comes from the launching intent in every onResume. It is posted
                            // once: the field and the extra are cleared, so later info responses
                            // and resumes do not post compensateAuction again.
                            if(times!=0) {
                                final int times = CommodityDetialActivity.this.times;
                                CommodityDetialActivity.this.times = 0;
                                getIntent().removeExtra("times");
                                // The compensating bid names the lot by the detail's pk, so
                                // productDetial must be set. initData ensures this by calling info
                                // only from the detail response.
                                PostFormBuilder builder2 = OkHttpUtils.post().url(NetworkApi.compensateAuction());
                                builder2
                                        .addParams("uid", String.valueOf(uid))
                                        .addParams("hitShelvesPk", String.valueOf(productDetial.getContent().getPk()))
                                        .addParams("setTimes", String.valueOf(times))
                                        .addParams("nickName", userinfo.getContent().getNickname())
                                        .addParams("userLocationLvl1", user_location_lvl1 == null ? "" : user_location_lvl1)
                                        .addParams("userLocationLvl2", user_location_lvl2 == null ? "" : user_location_lvl2)
                                        .addHeader("Authorization", jwt == null ? "" : jwt)
                                        .build()
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onError(Call call, Exception e, int id) {
                                                Log.d("TAG", "compensateAuction" + e.getStackTrace().toString());
                                            }

                                            @Override
                                            public void onResponse(String response, int id) {
                                                Log.d("TAG", "compensateAuction" + response);
                                                Auction auction = new Gson().fromJson(response, Auction.class);
                                                // Success sets both auctionCount and auctionNow to
                                                // the requested times and shows a full progress bar
                                                // with 0 of that many used. Unlike autoBid, it also
                                                // hides etNum.
                                                if (auction.getStatus() == 0) {
                                                    auctionCount = times;
                                                    auctionNow = auctionCount;
                                                    llOfferSuccess.setVisibility(View.VISIBLE);
                                                    rlAuctionNum.setVisibility(View.GONE);
                                                    llOffer.setVisibility(View.GONE);
                                                    etNum.setVisibility(View.GONE);
                                                    tvConsume.setText("我已消耗0拍币/赠币");
                                                    progress.setProgress(100);
                                                    tvBid.setText("已出价0次/共" + auctionCount + "次");
                                                    Map<String, Object> kv = new HashMap<>();
                                                    kv.put("价格", productDetial.getContent().getCur_price());
                                                    kv.put("期数", productDetial.getContent().getCur_period());
                                                    kv.put("次数", normalCoin + bonusCoin);
                                                    TCAgent.onEvent(CommodityDetialActivity.this, productDetial.getContent().getHit_shelves_name(), "自动出价", kv);
                                                } else if (auction.getStatus() == 12) {
                                                    // Status 12 saves the returned str as jwt and passes
                                                    // it to autoBid, which sends auctionCount as its
                                                    // count.
                                                    autoBid(userinfo, auction.getStr());
                                                    SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
                                                    SharedPreferences.Editor edit = sp.edit();
                                                    edit.putString("jwt", auction.getStr());
                                                    edit.commit();
                                                }
                                            }
                                        });
                            }
                        } else if (userinfo.getStatus() == 12) {
                            // Retries with the replacement token before saving it, so the retry
                            // does not wait for the commit.
                            info(userinfo.getStr());
                            SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("jwt", userinfo.getStr());
                            edit.commit();
                        }
                    }
                });

    }

    /**
     * Asks for the amount this user has spent on pk in the current period and shows it in
     * tvConsumeBonus. beginConnection calls it after each of the user's own bids, so the figure
     * follows the bids.
     */
    public void priceSpread() {
        GetBuilder builder = OkHttpUtils.get().url(NetworkApi.priceSpread());
        builder
                .addParams("uid", String.valueOf(uid))
                .addParams("hitShelvesPk", String.valueOf(pk))
                .addParams("period", String.valueOf(period))
                .addHeader("Authorization", jwt == null ? "" : jwt)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "priceSpread" + response);
                        PriceSpread priceSpread = new Gson().fromJson(response, PriceSpread.class);
                        tvConsumeBonus.setText("我已消耗" + priceSpread.getContent() + "拍币/赠币");
                    }
                });
    }

    /**
     * Starts a detail reload and then notifies the listener; a null listener gets neither. The
     * listener is called as soon as the reload has been queued, before any response arrives.
     */
    public void addGroup(AddGroupListener listener) {
        if (listener != null) {
            initData(false);
            listener.addGroup();
        }
    }

    //处理竞拍推送消息
    public void beginConnection(String message) {
        // The outer catch covers payload parsing and the winner branch; the bidding branch has its
        // own catch with a different log tag. Either way a bad message is logged and dropped.
        try {
            // Pushes are ignored until a live detail has loaded, and again after a winner push
            // until the next live reload.
            if (getConnection) {
                SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
                // This local uid, read again from preferences, hides the field for the rest of the
                // method.
                int uid = preferences.getInt("uid", 0);
                // Takes the payload between the first [" and the first "] and then removes every
                // backslash. For example ...["{\"a\":1}"] becomes {"a":1}. A message without "]
                // gives an end index of -1, substring throws, and the outer catch logs it.
                String LastJson = message.substring(message.indexOf("[\"") + 2, message.indexOf("\"]"));
                LastJson = LastJson.replace("\\", "");
                Log.d("", "LastJson" + LastJson);
                // Message kind is chosen by a plain substring test on the whole raw message, with
                // winner checked first.
                if (message.contains("winner")) {
                    signalABean = new Gson().fromJson(LastJson, SignalABean.class);
                    if (signalABean.getContent().getHitShelvesPk() == productDetial.getContent().getPk()) {
                        // Only the winning user gets DialogActivity and the EventBus message.
                        // Everyone watching this lot gets the ended layout below.
                        if (uid == signalABean.getContent().getUid()) {
                            Intent intent = new Intent(this, DialogActivity.class);
                            intent.putExtra("name", productDetial.getContent().getHit_shelves_name());
                            intent.putExtra("hitShelvesPk", productDetial.getContent().getPk());
                            intent.putExtra("period", productDetial.getContent().getCur_period());
                            intent.putExtra("time", signalABean.getContent().getBadeTime());
                            intent.putExtra("price", String.valueOf(signalABean.getContent().getCurPrice()));
                            intent.putExtra("ship_type", productDetial.getContent().getShip_type());
                            startActivity(intent);
                            EventBus.getDefault().post(new MsgEvent("竞拍成功，请尽快付款"));
                        }
                        // Ends the round on screen: hides the countdown labels, shows the ended
                        // labels, clears the record count and reloads the records list.
                        tvLast1.setVisibility(View.GONE);
                        tvLast2.setVisibility(View.GONE);
                        tvLastTime1.setVisibility(View.GONE);
                        tvLastTime2.setVisibility(View.GONE);
                        ivLast1.setVisibility(View.GONE);
                        ivLast2.setVisibility(View.GONE);

                        tvOver1.setVisibility(View.VISIBLE);
                        tvOver2.setVisibility(View.VISIBLE);
                        tvRecordNum.setText("");
                        DetialLeftLvFragment.recvMessage(capacity);
                        // Stops both countdowns before the reload, so a running timer does not
                        // keep ticking over the ended state.
                        cancelAllTimers();
                        llOfferNext1.setVisibility(View.VISIBLE);
                        Log.d("TAG", "productDetialproductDetial" + productDetial.getContent().getWinnerId());
                        // The reload is asynchronous, so the winner text set below appears first.
                        // The history response that arrives later may rewrite the five message
                        // views.
                        initData(false);
                        ivAuctionEd.setVisibility(View.VISIBLE);
                        rlAuctionNum.setVisibility(View.GONE);
                        tvAuctionMsg1.setText("恭喜");
                        tvAuctionMsg2.setText(signalABean.getContent().getNickName());
                        tvAuctionMsg3.setText("以");
                        tvAuctionMsg4.setText(String.valueOf(signalABean.getContent().getCurPrice()));
                        tvAuctionMsg5.setText("元获得该商品");
                        // Closes the gate after the reload has been queued. The live branch of
                        // that reload's response sets it true again when the period is 0 or
                        // current.
                        getConnection = false;
                    }
                } else if (message.contains("bidding")) {
                    try {
                        Log.d("TAG", "LastJson" + LastJson);
                        Log.d("TAG", "uuuuuuuuuuuuuuuuu" + uid);
                        signalABean = new Gson().fromJson(LastJson, SignalABean.class);
                        Log.d("TAG", "signalABean" + signalABean.getContent().getHitShelvesPk() + "signalABean" + productDetial.getContent().getPk());
                        // Bidding pushes for this lot restart both countdowns at 10000 ms and
                        // reload the top three history rows with isInitData false, so the leader
                        // wording is used whatever the period.
                        if (signalABean.getContent().getHitShelvesPk() == productDetial.getContent().getPk()) {
                            //设置竞拍时间为10秒
                            initCountdown(10000);
                            //设置竞拍信息
                            initAuctionHistory(productDetial.getContent().getCur_period(), false);
                            //判断是否出现异常
                            if (signalABean.getStatus() == -8 || signalABean.getStatus() == -89 || signalABean.getStatus() == -99) {
                                // Push statuses -8, -89 and -99 zero the remaining count, show the
                                // cut image and restart both countdowns at 0, which replaces the
                                // 10 s countdown started just above.
                                auctionNow = 0;
                                ivAuctionEd.setImageResource(R.mipmap.cut);
                                ivAuctionEd.setVisibility(View.VISIBLE);
                                initCountdown(0);
                            }
                            //设置进度条和次数记录
                            else if (signalABean.getContent().getUid() != 0 && uid == signalABean.getContent().getUid()) {
                                // Only pushes that carry this user's non-zero uid count down
                                // auctionNow, refresh the spent amount and raise auctionTimes. A
                                // bonus above 0 is also shown as a toast.
                                auctionNow--;
                                priceSpread();
                                auctionTimes += 1;
                                Log.d("TAG", "auctionNow" + signalABean.getContent().getBonusPoints());
                                if (signalABean.getContent().getBonusPoints() > 0) {
                                    ToastUtil.ToastShow(CommodityDetialActivity.this, null, "积分+" + signalABean.getContent().getBonusPoints());
                                }
                            }
                            //判断竞拍结束
                            if (auctionNow == 0) {
                                // A remaining count of 0 returns to the offer panel. Negative
                                // counts, reached when a single bid arrives while auctionNow is
                                // already 0, change neither panel.
                                llOfferSuccess.setVisibility(View.GONE);
                                llOffer.setVisibility(View.VISIBLE);
                            } else if (auctionNow > 0) {
                                // Example: auctionCount 10, auctionNow 7 and fee 1 give 3
                                // consumed, progress 7*100/10 = 70, and 3 bids of 10.
                                tvConsume.setText("我已消耗" + ((auctionCount - auctionNow) * productDetial.getContent().getFee()) + "拍币/赠币");
                                progress.setProgress(auctionNow * 100 / auctionCount);
                                tvBid.setText("已出价" + (auctionCount - auctionNow) + "次/共" + auctionCount + "次");
                            }
                        }
                    } catch (Exception e) {
                        Log.d("TAG", "exception");
                        StringWriter out = new StringWriter();
                        e.printStackTrace(new PrintWriter(out));
                        Log.d("TAG", "exception2" + out.toString());
                    }
                }
            }
        } catch (Exception e) {
            Log.d("TAG", "exception");
            StringWriter out = new StringWriter();
            e.printStackTrace(new PrintWriter(out));
            Log.d("TAG", "exception3" + out.toString());
        }
    }

    /**
     * Fetches the three newest bids of the given period. The newest row drives the message line,
     * both price views and the record count. isInitData false, or the current period, gives the
     * leader wording; an initial load of a past period gives the winner wording.
     */
    private void initAuctionHistory(int period, boolean isInitData) {
        PostFormBuilder builder = OkHttpUtils.post().url(NetworkApi.auctionHistory());
        builder
                .addParams("hitShelvesPk", String.valueOf(pk))
                .addParams("period", String.valueOf(period))
                .addParams("startIndex", String.valueOf(0))
                .addParams("capacity", String.valueOf(3))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "auctionHistory" + response);
                        AuctionHistory auctionHistory = new Gson().fromJson(response, AuctionHistory.class);
                        // A null reply, null content or an empty list leaves every view unchanged,
                        // including the old adapter.
                        if (auctionHistory != null && auctionHistory.getContent() != null && auctionHistory.getContent().size() != 0) {
                            // Compares against the loaded detail, so this runs only after
                            // productDetial is set. Both callers ensure this: initData calls it
                            // from the detail reply, and beginConnection runs only after
                            // getConnection is set.
                            if (!isInitData || period == productDetial.getContent().getCur_period()) {
                                tvAuctionMsg1.setText("若无人出价，");
                                tvAuctionMsg2.setText(auctionHistory.getContent().get(0).getNickname());
                                tvAuctionMsg3.setText("将以");
                                tvAuctionMsg4.setText(String.valueOf(auctionHistory.getContent().get(0).getCur_price()));
                                tvAuctionMsg5.setText("元获得该商品");
                            } else {
                                tvAuctionMsg1.setText("恭喜");
                                tvAuctionMsg2.setText(auctionHistory.getContent().get(0).getNickname());
                                tvAuctionMsg3.setText("以");
                                tvAuctionMsg4.setText(String.valueOf(auctionHistory.getContent().get(0).getCur_price()));
                                tvAuctionMsg5.setText("元获得该商品");
                            }
                            // The history price overwrites the detail's current price set earlier
                            // in initData.
                            tvPurchasePrice.setText(String.valueOf(auctionHistory.getContent().get(0).getCur_price()));
                            tvPurchasePriceTop.setText(String.valueOf(auctionHistory.getContent().get(0).getCur_price()));
                            // Record count is the newest price divided by the price interval,
                            // truncated to int. A price of 12.5 with an interval of 0.5 shows
                            // (25条）.
                            tvRecordNum.setText("(" + ((int)((auctionHistory.getContent().get(0).getCur_price()) / productDetial.getContent().getPrice_interval())) + "条）");
                            //设置动画效果
                            Animation animation = AnimationUtils.loadAnimation(CommodityDetialActivity.this, R.anim.push_up_in);
                            // A single Animation object is shared by all seven views, so they
                            // slide in together.
                            tvPurchasePrice.setAnimation(animation);
                            tvPurchasePriceTop.setAnimation(animation);
                            tvAuctionMsg1.setAnimation(animation);
                            tvAuctionMsg2.setAnimation(animation);
                            tvAuctionMsg3.setAnimation(animation);
                            tvAuctionMsg4.setAnimation(animation);
                            tvAuctionMsg5.setAnimation(animation);
                            // A new adapter is set on each response instead of updating the old
                            // list.
                            lvDetialAuctionList.setAdapter(new DetialAuctionListAdapter(CommodityDetialActivity.this, auctionHistory.getContent()));
                        }
                    }
                });
    }

    /**
     * Each resume makes this screen the push target, re-reads times and the login values, creates
     * a fresh LoadingDialog, cancels old timers, and starts a full reload and the headline
     * polling. Login values are read here, so signing in on another screen takes effect when the
     * user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        instance = this;
        times = getIntent().getIntExtra("times", 0);
        arl.setAutoRoll(true);
        arl.setFocusable(true);
        // Created before initData because the detail response closes it.
        dialog = new LoadingDialog(this);
        // Timers left from before the stop are cancelled; the detail response restarts them from
        // the server's remaining time.
        cancelAllTimers();
        SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
        uid = sp.getInt("uid", 0);
        jwt = sp.getString("jwt", null);
        user_location_lvl1 = sp.getString("user_location_lvl1", null);
        user_location_lvl2 = sp.getString("user_location_lvl2", null);
        initData(false);
        update();
    }

    /*弹幕*/
    void update() {
        // Polls the headline every 1.5 s. A toast appears only when the name differs from the last
        // stored one, so the very first result is only stored. After an error the retry runs only
        // while instance is this screen.
        OkHttpUtils.get().url(NetworkApi.headLine()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Waits 1.5 s on a worker thread so the UI thread stays free, then posts the retry
                // back with runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(1500);
                        if (instance == CommodityDetialActivity.this) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    update();
                                }
                            });
                        }
                    }
                }).start();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("TAG", response);
                if (response != null) {
                    HeadLine headLine = new Gson().fromJson(response, HeadLine.class);
                    if (headLine != null) {
                        // The polling loop stops once a reply arrives while instance is not this
                        // screen, so a stopped screen's loop ends even when another detail is shown.
                        if (instance == CommodityDetialActivity.this) {
                            // The previous name is kept in preferences, so it outlives this screen
                            // and is shared by every detail screen that polls.
                            SharedPreferences preferences = getSharedPreferences("Hit_shelves_name", MODE_PRIVATE);
                            if(preferences!=null) {
                                String Hit_shelves_name = preferences.getString("Hit_shelves_name", null);
                                if (Hit_shelves_name != null && !Hit_shelves_name.equals(headLine.getHit_shelves_name()) && instance != null) {
                                    // A null portrait falls back to a fixed default image address.
                                    ToastUtil.ToastShow(CommodityDetialActivity.this, null, "恭喜", headLine.getNickname(), "获得", headLine.getHit_shelves_name(), ((headLine.getPortrait()) == null ? "http://assets.example/portrait/defaultPortrait.jpg" : headLine.getPortrait()));
                                }
                            }
                            // Stores the latest name on every reply, even an unchanged one. commit
                            // writes synchronously on the UI thread.
                            SharedPreferences sp = getSharedPreferences("Hit_shelves_name", MODE_PRIVATE);
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("Hit_shelves_name", headLine.getHit_shelves_name());
                            edit.commit();
                            //1.5秒后再次获取
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    SystemClock.sleep(1500);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            update();
                                        }
                                    });
                                }
                            }).start();
                        }
                    }
                }
            }
        });
    }

    /**
     * Stops the banner, clears instance so pushes and the headline loop no longer reach this
     * screen, and removes the push connection for pk. The reply is only logged.
     */
    @Override
    protected void onStop() {
        super.onStop();
        arl.setAutoRoll(false);
        instance = null;
        // Uses the connectionId read by the last initData call, which may still be null if no call
        // has run yet.
        PostFormBuilder builder1 = OkHttpUtils.post().url(NetworkApi.removeConnection());
        builder1
                .addParams("onShelvesPk", String.valueOf(pk))
                .addParams("peroid", "0")
                .addParams("connectionId", connectionId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "removeConnection" + response);
                    }
                });
    }

    /**
     * Connects the chat client with the stored token and opens the customer-service chat on
     * success. Token errors and other failures are only logged, and the user sees nothing.
     */
    private void connect(String token) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.d("wtt", "--onTokenIncorrect");
            }

            @Override
            public void onSuccess(String s) {
                Log.d("wtt", "--onSuccess" + s);
                CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder().nickName("融云").build();
                /**
                 * 启动客户服务聊天界面。
                 *
                 * @param context           应用上下文。
                 * @param customerServiceId 要与之聊天的客服 Id。
                 * @param title             聊天的标题，如果传入空值，则默认显示与之聊天的客服名称。
                 * @param customServiceInfo 当前使用客服者的用户信息。{@link CSCustomServiceInfo}
                 */
                RongIM.getInstance().startCustomerServiceChat(CommodityDetialActivity.this, "CUSTOMER_SERVICE_ID_PLACEHOLDER", "在线客服", csInfo);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.d("wtt", "--onError" + errorCode);
            }
        });
    }

    /**
     * Places one manual bid on the detail's pk. The screen itself changes only when a bidding push
     * for it reaches beginConnection. Status 0 records an analytics event, -2 shows a top-up toast
     * and opens RechargeActivity, and 12 retries with the returned str as token and saves it as
     * jwt.
     */
    public void auctionOnce(Login userinfo, String jwt) {
        Log.d("TAG", "uiddd" + uid
                + "hitShelvesPk" + productDetial.getContent().getPk()
                + "nickName" + userinfo.getContent().getNickname()
                + "userLocationLvl1" + (user_location_lvl1 == null ? "" : user_location_lvl1)
                + "userLocationLvl2" + (user_location_lvl2 == null ? "" : user_location_lvl2)
        );
        PostFormBuilder builder = OkHttpUtils.post().url(NetworkApi.auctionOnce());
        builder
                .addParams("uid", String.valueOf(uid))
                .addParams("hitShelvesPk", String.valueOf(productDetial.getContent().getPk()))
                .addParams("nickName", userinfo.getContent().getNickname())
                .addParams("userLocationLvl1", user_location_lvl1 == null ? "" : user_location_lvl1)
                .addParams("userLocationLvl2", user_location_lvl2 == null ? "" : user_location_lvl2)
                .addHeader("Authorization", jwt == null ? "" : jwt)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("TAG", e.getStackTrace().toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "auction1" + response);
                        Auction auction = new Gson().fromJson(response, Auction.class);
                        // Any other status is ignored without a message.
                        if (auction.getStatus() == 0) {
                            Map<String, Object> kv = new HashMap<>();
                            kv.put("价格", productDetial.getContent().getCur_price());
                            kv.put("期数", productDetial.getContent().getCur_period());
                            TCAgent.onEvent(CommodityDetialActivity.this, productDetial.getContent().getHit_shelves_name(), "手动出价", kv);
                        } else if (auction.getStatus() == -2) {
                            Toast.makeText(CommodityDetialActivity.this, "余额不足，请充值", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(CommodityDetialActivity.this, RechargeActivity.class);
                            startActivity(intent);
                        } else if (auction.getStatus() == 12) {
                            // Each status 12 reply leads to one more attempt with the new token.
                            auctionOnce(userinfo, auction.getStr());
                            SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("jwt", auction.getStr());
                            edit.commit();
                        }


                    }

                });
    }

    private void auctionOnceRelogin(final Login userinfo) {
        // Logs in again with the stored third-party account, then places one bid with the new jwt.
        // This requires stored pla and thirdUid values. The userinfo passed in is forwarded
        // unchanged.
        SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
        // An empty login store skips the re-login.
        if (!preferences.getAll().isEmpty()) {
            String pla = preferences.getString("pla", null);
            String thirdUid = preferences.getString("thirdUid", null);
            String name = preferences.getString("name", null);
            String gender = preferences.getString("gender", null);
            String portrait = preferences.getString("portrait", null);
            if (pla != null && thirdUid != null) {
                PostFormBuilder builder = OkHttpUtils.post().url(NetworkApi.thirdLogin());
                builder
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
                                Log.d("TAG", "asdfsdgafdghdhaf" + response);
                                Login login = new Gson().fromJson(response, Login.class);
                                // Only status 0 stores the new uid and jwt; any other reply is
                                // dropped.
                                if (login.getStatus() == 0) {
                                    SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
                                    SharedPreferences.Editor edit = sp.edit();
                                    edit.putInt("uid", login.getContent().getUid());
                                    edit.putString("jwt", login.getContent().getJwt());
                                    edit.commit();
                                    auctionOnce(userinfo, login.getContent().getJwt());
                                }
                            }
                        });
            }
        }
    }

    public void autoBid(Login userinfo, String jwt) {
        // Starts auto-bidding auctionCount times for pk. On success the panel shows 0 used of
        // auctionCount, and auctionNow takes bidCount. The two are equal when the bid comes from
        // rl_auction, since both are read from etNum.
        PostFormBuilder builder = OkHttpUtils.post().url(NetworkApi.autoBid());
        // The lot is taken from the pk field here, while the other bid calls use the detail's pk.
        builder
                .addParams("uid", String.valueOf(uid))
                .addParams("hitSHelvesPk", String.valueOf(pk))
                .addParams("setTimes", String.valueOf(auctionCount))
                .addParams("nickName", userinfo.getContent().getNickname())
                .addParams("userLocationLvl1", user_location_lvl1 == null ? "" : user_location_lvl1)
                .addParams("userLocationLvl2", user_location_lvl2 == null ? "" : user_location_lvl2)
                .addHeader("Authorization", jwt == null ? "" : jwt)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(CommodityDetialActivity.this, "网络错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "auction1" + response);
                        autoBid = new Gson().fromJson(response, Auction.class);
                        // Success switches to the progress panel at 100 with 0 of auctionCount
                        // used, and sets the remaining count that bidding pushes then count down.
                        if (autoBid.getStatus() == 0) {
                            llOfferSuccess.setVisibility(View.VISIBLE);
                            rlAuctionNum.setVisibility(View.GONE);
                            llOffer.setVisibility(View.GONE);
                            tvConsume.setText("我已消耗0拍币/赠币");
                            progress.setProgress(100);
                            tvBid.setText("已出价0次/共" + auctionCount + "次");
                            auctionNow = bidCount;
                            Map<String, Object> kv = new HashMap<>();
                            kv.put("价格", productDetial.getContent().getCur_price());
                            kv.put("期数", productDetial.getContent().getCur_period());
                            kv.put("次数", normalCoin + bonusCoin);
                            TCAgent.onEvent(CommodityDetialActivity.this, productDetial.getContent().getHit_shelves_name(), "自动出价", kv);
                        } else if (autoBid.getStatus() == -2) {
                            // Insufficient balance sends the user to RechargeActivity; the offer
                            // panel stays visible.
                            Toast.makeText(CommodityDetialActivity.this, "余额不足，请充值", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(CommodityDetialActivity.this, RechargeActivity.class);
                            startActivity(intent);
                        } else if (autoBid.getStatus() == 12) {
                            // Retries with the replacement token first and then saves it as jwt.
                            // The jwt field keeps its old value until the next onResume.
                            autoBid(userinfo, autoBid.getStr());
                            SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("jwt", autoBid.getStr());
                            edit.commit();
                        }
                    }
                });
    }

    /**
     * Uses the same third-party re-login as auctionOnceRelogin, but starts auto-bidding with the
     * fresh login object instead of the userinfo passed in.
     */
    private void autoBidRelogin(final Login userinfo) {
        SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
        if (!preferences.getAll().isEmpty()) {
            String pla = preferences.getString("pla", null);
            String thirdUid = preferences.getString("thirdUid", null);
            String name = preferences.getString("name", null);
            String gender = preferences.getString("gender", null);
            String portrait = preferences.getString("portrait", null);
            if (pla != null && thirdUid != null) {
                PostFormBuilder builder = OkHttpUtils.post().url(NetworkApi.thirdLogin());
                builder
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
                                Log.d("TAG", "asdfsdgafdghdhaf" + response);
                                Login login = new Gson().fromJson(response, Login.class);
                                if (login.getStatus() == 0) {
                                    SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
                                    SharedPreferences.Editor edit = sp.edit();
                                    edit.putInt("uid", login.getContent().getUid());
                                    edit.putString("jwt", login.getContent().getJwt());
                                    edit.commit();
                                    // Only status 0 stores the new credentials and starts the
                                    // auto-bid.
                                    autoBid(login, login.getContent().getJwt());
                                }
                            }
                        });
            }
        }
    }

    //轮播图的数据
    private void initBanner() {
        // Splits the comma-separated thumbnail names and maps each one to a full image address
        // through NetworkApi.imageUrl, so a list of a,b gives two banner items in that order.
        List<String> items = new ArrayList<>();
        String[] split = productDetial.getContent().getThumbnailVolumn().split(",");
        for (int i = 0; i < split.length; i++) {
            items.add(NetworkApi.imageUrl(split[i]));
        }
        arl.setItems(items);
    }

    //取消旧的倒计时并重新开始两个倒计时
    private void initCountdown(int recLen) {
        // For each label, cancels the timer stored for it, creates a new one with the given length
        // in ms and a 1 s tick, starts it and records it. This keeps at most one running timer per
        // label. Callers pass 0 to stop the display at zero and 10000 after each bid.
        CountDownUtil tc1 = leftTimeMap.get(tvLastTime1);
        if (tc1 != null) {
            tc1.cancel();
        }
        cdu1 = new CountDownUtil(recLen, 1000L, tvLastTime1, 0);
        if (cdu1 != null) {
            cdu1.cancel();
        }
        cdu1.start();
        leftTimeMap.put(tvLastTime1, cdu1);
        CountDownUtil tc2 = leftTimeMap.get(tvLastTime2);
        if (tc2 != null) {
            tc2.cancel();
        }
        cdu2 = new CountDownUtil(recLen, 1000L, tvLastTime2, 0);
        if (cdu2 != null) {
            cdu2.cancel();
        }
        cdu2.start();
        leftTimeMap.put(tvLastTime2, cdu2);
    }

    /**
     * 取消所有计时器
     */
    public void cancelAllTimers() {
        // Cancels every stored timer. Each cancel has its own try, so one failure does not stop
        // the rest.
        Set<Map.Entry<TextView, CountDownUtil>> entries = leftTimeMap.entrySet();
        Iterator<Map.Entry<TextView, CountDownUtil>> it = entries.iterator();
        while (it.hasNext()) {
            try {
                Map.Entry<TextView, CountDownUtil> pairs = it.next();
                CountDownUtil cdt = pairs.getValue();
                cdt.cancel();
            } catch (Exception e) {
                Log.e("TAG", e.toString());
            }
        }
        // Empties the map, so the next initCountdown finds no old timers to cancel.
        leftTimeMap.clear();
    }

    /**
     * Only page selection matters here; scroll offsets are ignored.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the radio group in step with swipes. There are three pages, so only positions 0 to
        // 2 occur.
        switch (position) {
            case 0:
                rgDetial.check(rgDetial.getChildAt(0).getId());
                break;
            case 1:
                rgDetial.check(rgDetial.getChildAt(1).getId());
                break;
            case 2:
                rgDetial.check(rgDetial.getChildAt(2).getId());
                break;
        }
    }

    /**
     * Scroll state changes are ignored.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onScroll(int l, int t, int oldl, int oldt) {
        // Shows the pinned price bar once the scroll passes the banner's measured height, and
        // hides it again when the user scrolls back.
        if (t > arl.getMeasuredHeight()) {
            rlPrice.setVisibility(View.VISIBLE);
        } else {
            rlPrice.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the timers so none keep ticking against views of a destroyed screen.
        super.onDestroy();
        cancelAllTimers();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to the share library so it can complete share flows that return
        // through an activity result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reports the share outcome as a long toast; failures include the throwable's message.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
        }

        // Called when sharing succeeds.
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(CommodityDetialActivity.this, "成功了", Toast.LENGTH_LONG).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(CommodityDetialActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(CommodityDetialActivity.this, "取消了", Toast.LENGTH_LONG).show();

        }

    };

    /**
     * Handles both the ButterKnife-bound clicks and the radio children registered in onCreate. The
     * three radio ids therefore appear in both places and lead to the same cases.
     */
    @Override
    @OnClick({R.id.iv_back, R.id.rl_to_auction_list, R.id.iv_share, R.id.rl_service,
            R.id.rb_left, R.id.rb_right, R.id.rb_show, R.id.btn_del, R.id.btn_add,
            R.id.rl_auction, R.id.btn_sure, R.id.btn_10, R.id.btn_20, R.id.btn_50,
            R.id.btn_100, R.id.ll_detial, R.id.ll_price_spread, R.id.ll_offer_next
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                // Shares a fixed web page with a fixed title, description and the app icon to QQ
                // and WeChat only.
                String url = "http://www.share.example/list-11-1.html";
                UMWeb web = new UMWeb(url);
                web.setTitle("您的好友正在用1元拍iphone7，快来试试手气吧！");//标题
                UMImage image = new UMImage(this, R.mipmap.icon);//资源文件
                web.setThumb(image); //缩略图
                web.setDescription("分享的内容");
                new ShareAction(this)
                        .withMedia(web)
                        .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .open();
                break;
            case R.id.ll_detial:
                // Tapping the detail area closes the auto-bid count panel.
                rlAuctionNum.setVisibility(View.GONE);
                break;
            case R.id.rl_to_auction_list:
                // Dereferences productDetial, so this entry needs the detail to have loaded.
                Intent intent1 = new Intent(this, AuctionListActivity.class);
                intent1.putExtra("hitShelvesPk", productDetial.getContent().getPk());
                intent1.putExtra("period", period);
                startActivity(intent1);
                break;
            case R.id.rb_show:
                vpDetial.setCurrentItem(0, true);
                break;
            case R.id.rb_left:
                vpDetial.setCurrentItem(1, true);
                break;
            case R.id.rb_right:
                vpDetial.setCurrentItem(2, true);
                break;
            case R.id.rl_service:
                // Reads the chat token on each tap, so a token saved after signing in is used
                // without restarting the screen.
                SharedPreferences sp = getSharedPreferences("Token", MODE_PRIVATE);
                token = sp.getString("token", null);
                Log.d("TAG", "token" + (token != null));
                if (token != null) {
                    connect(token);
                } else {
                    Intent intent3 = new Intent(this, LoginActivity.class);
                    startActivity(intent3);
                }
                break;
            case R.id.btn_del:
                // bidCount never goes below 1 here. At 1 the field shows 1 and bidCount is left
                // unchanged.
                if (bidCount < 2) {

                    // At a count of 1 or less, only the text and label are reset to 1.
                    etNum.setText(String.valueOf(1));
                    tvAuctionNum.setText("选择自动出价 " + "1" + " 次");
                } else {
                    bidCount--;
                    etNum.setText(String.valueOf(bidCount));
                    tvAuctionNum.setText("选择自动出价 " + String.valueOf(bidCount) + " 次");
                }
                rlAuctionNum.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_add:
                // No upper limit; every tap adds one and keeps the panel open.
                bidCount++;
                etNum.setText(String.valueOf(bidCount));
                tvAuctionNum.setText("选择自动出价 " + String.valueOf(bidCount) + " 次");
                rlAuctionNum.setVisibility(View.VISIBLE);
                break;

            case R.id.rl_auction:
                // A signed-out user, with uid 0, is sent to LoginActivity instead.
                if (uid != 0) {
                    // A tap before both the detail and the profile have loaded does nothing.
                    if (productDetial != null && userinfo != null) {
                        if (userinfo.getStatus() == 0) {
                            // etNum must hold a whole number; empty or non-digit text bids nothing.
                            try {
                                // Both counts come from the text, so typed values take effect. For
                                // example, 5 starts auto-bidding, while 1, 0 or a negative number
                                // places a single manual bid.
                                bidCount = Integer.valueOf(etNum.getText().toString());
                                auctionCount = Integer.valueOf(etNum.getText().toString());
                            } catch (NumberFormatException e) {
                                ToastUtil.showToast(this, "请输入出价次数");
                                break;
                            }
                            Log.d("TAg", "auctionCount" + auctionCount + "etNum" + etNum.getText().toString());
                            if (auctionCount > 1) {
                                autoBid(userinfo, jwt);
                            } else {
                                auctionOnce(userinfo, jwt);
                            }
                        } else {
                            // A profile with a non-zero status shows its str as a toast. Status 12
                            // also starts auto-bidding with that str as token and saves it as jwt.
                            ToastUtil.showToast(this, userinfo.getStr());
                            if (userinfo.getStatus() == 12) {
                                autoBid(userinfo, userinfo.getStr());
                                SharedPreferences loginSp = getSharedPreferences("login", MODE_PRIVATE);
                                SharedPreferences.Editor edit = loginSp.edit();
                                edit.putString("jwt", userinfo.getStr());
                                edit.commit();
                            }
                        }
                    }
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_price_spread:
                // Resets to the offer panel and opens SureOrderActivity for pk with order type -3
                // and the lot's ship type.
                llOfferNext1.setVisibility(View.GONE);
                llOfferSuccess.setVisibility(View.GONE);
                ivAuctionEd.setVisibility(View.GONE);
                llOffer.setVisibility(View.VISIBLE);
                Intent intent = new Intent(this, SureOrderActivity.class);
                intent.putExtra("hitShelvesPk", pk);
                intent.putExtra("orderType", -3);
                intent.putExtra("ship_type", productDetial.getContent().getShip_type());
                startActivity(intent);
                break;
            case R.id.ll_offer_next:
                //下一期
                llOfferNext1.setVisibility(View.GONE);
                // Resets to the offer panel and reloads with isNext true. The reload adopts the
                // server's current period and shows it as live.
                llOfferSuccess.setVisibility(View.GONE);
                ivAuctionEd.setVisibility(View.GONE);
                llOffer.setVisibility(View.VISIBLE);
                initData(true);

                //开始动画
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_up_right);
                // Plays the push_up_right animation on the whole page.
                scrollview.setAnimation(animation);

                break;
            case R.id.btn_10:
                // Presets change the count and label but leave the panel's visibility as it is.
                bidCount = 10;
                etNum.setText(String.valueOf(bidCount));
                tvAuctionNum.setText("选择自动出价 " + String.valueOf(bidCount) + " 次");
                break;
            case R.id.btn_20:
                bidCount = 20;
                etNum.setText(String.valueOf(bidCount));
                tvAuctionNum.setText("选择自动出价 " + String.valueOf(bidCount) + " 次");
                break;
            case R.id.btn_50:
                bidCount = 50;
                etNum.setText(String.valueOf(bidCount));
                tvAuctionNum.setText("选择自动出价 " + String.valueOf(bidCount) + " 次");
                break;
            case R.id.btn_100:
                bidCount = 100;
                etNum.setText(String.valueOf(bidCount));
                tvAuctionNum.setText("选择自动出价 " + String.valueOf(bidCount) + " 次");
                break;

        }
    }
}
