/*
 * Shows the signed-in user's account page and sends taps on its rows to the other screens, to
 * sharing and to an online customer-service chat. The view is built once and reused. Each onResume
 * reads uid and jwt from the "login" preferences and shows either the logged-out layout or the
 * profile layout. For a signed-in user it then calls info, whose async reply fills the name, ID,
 * balances and portrait. info and reLogin both write the jwt back to the same preferences, so the
 * next onResume reads the newest token.
 */
package com.example.admin.auction.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.Login;
import com.example.admin.auction.net.NetworkApi;
import com.example.admin.auction.net.NetworkConfig;
import com.example.admin.auction.ui.activity.AddressActivity;
import com.example.admin.auction.ui.activity.ChangeInfoActivity;
import com.example.admin.auction.ui.activity.CollectActivity;
import com.example.admin.auction.ui.activity.DescribeActivity;
import com.example.admin.auction.ui.activity.LoginActivity;
import com.example.admin.auction.ui.activity.MyAuctionActivity;
import com.example.admin.auction.ui.activity.RechargeActivity;
import com.example.admin.auction.ui.activity.ServiceCenterActivity;
import com.example.admin.auction.ui.activity.SettingActivity;
import com.example.admin.auction.ui.activity.ShoppingCoinActivity;
import com.example.admin.auction.ui.activity.ShowActivity;
import com.example.admin.auction.widget.ShapeImageView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * One object serves as the click listener for every tappable view, and onClick tells them apart by
 * view id.
 */
public class UserFragment extends Fragment implements View.OnClickListener {
    private View mView;
    private ImageView ivSetting;
    private ShapeImageView ivHeader;
    private RelativeLayout rlRecharge;
    private TextView tvLogin;
    private TextView tvId;
    private TextView tvBonusBalance;
    private TextView tvBalance;
    private TextView tvBonusBuy;
    /**
     * Zero means nobody is logged in. The value is reloaded from the "login" preferences on every
     * onResume.
     */
    private int uid;
    /**
     * May be null when no token is stored. info then sends an empty Authorization header instead.
     */
    private String jwt;
    /**
     * Read from the separate "Token" preferences only when the online-service row is tapped, not
     * in onResume.
     */
    private String token;
    /**
     * Shown only when uid is non-zero. rlLoginRegist is its opposite and is shown only when uid is
     * zero.
     */
    private RelativeLayout rlUserInfo;
    private RelativeLayout rlAddress;
    private RelativeLayout rlAuctionAll;
    private RelativeLayout rlAuctionEd;
    private RelativeLayout rlAuctionIng;
    private RelativeLayout rlAuctionDefault;
    private RelativeLayout rlShare;
    private RelativeLayout rlShow;
    private RelativeLayout rlCollect;
    private RelativeLayout rlService;
    private RelativeLayout rlServiceOnline;
    private RelativeLayout rlLoginRegist;
    private RelativeLayout rlBonusBalance;
    private RelativeLayout rlBalance;
    private RelativeLayout rlBonusBuy;
    private TextView tvName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in mView, so a later onCreateView returns the same tree. The
        // lookups and listener setup below then run only on the first call.
        if (mView == null) {
            // attachToRoot is false because the fragment's host adds the returned view to the
            // container itself.
            mView = inflater.inflate(R.layout.fragment_user, container, false);
            rlUserInfo = (RelativeLayout) mView.findViewById(R.id.rl_user_info);
            rlLoginRegist = (RelativeLayout) mView.findViewById(R.id.rl_login_regist);
            ivSetting = (ImageView) mView.findViewById(R.id.iv_setting);
            ivHeader = (ShapeImageView) mView.findViewById(R.id.iv_header);
            rlRecharge = (RelativeLayout) mView.findViewById(R.id.rl_recharge);
            tvLogin = (TextView) mView.findViewById(R.id.tv_login);
            tvName = (TextView) mView.findViewById(R.id.tv_name);
            tvId = (TextView) mView.findViewById(R.id.tv_id);
            tvBalance = (TextView) mView.findViewById(R.id.tv_balance);
            rlBalance = (RelativeLayout) mView.findViewById(R.id.rl_balance);
            tvBonusBalance = (TextView) mView.findViewById(R.id.tv_bonus_balance);
            rlBonusBalance = (RelativeLayout) mView.findViewById(R.id.rl_bonus_balance);
            tvBonusBuy = (TextView) mView.findViewById(R.id.tv_bonus_buy);
            rlBonusBuy = (RelativeLayout) mView.findViewById(R.id.rl_bonus_buy);
            rlAddress = (RelativeLayout) mView.findViewById(R.id.rl_address);
            rlAuctionAll = (RelativeLayout) mView.findViewById(R.id.rl_auction_all);
            rlAuctionEd = (RelativeLayout) mView.findViewById(R.id.rl_auction_ed);
            rlAuctionIng = (RelativeLayout) mView.findViewById(R.id.rl_auction_ing);
            rlAuctionDefault = (RelativeLayout) mView.findViewById(R.id.rl_auction_default);
            rlShare = (RelativeLayout) mView.findViewById(R.id.rl_share);
            rlShow = (RelativeLayout) mView.findViewById(R.id.rl_show);
            rlCollect = (RelativeLayout) mView.findViewById(R.id.rl_collect);
            rlService = (RelativeLayout) mView.findViewById(R.id.rl_service);
            rlServiceOnline = (RelativeLayout) mView.findViewById(R.id.rl_service_online);
            // Only these views get the shared listener. The layouts rlUserInfo and rlLoginRegist
            // and the name and ID text views stay untappable.
            ivSetting.setOnClickListener(this);
            ivHeader.setOnClickListener(this);
            tvLogin.setOnClickListener(this);
            rlAddress.setOnClickListener(this);
            rlRecharge.setOnClickListener(this);
            rlAuctionAll.setOnClickListener(this);
            rlAuctionEd.setOnClickListener(this);
            rlAuctionIng.setOnClickListener(this);
            rlAuctionDefault.setOnClickListener(this);
            rlShare.setOnClickListener(this);
            rlShow.setOnClickListener(this);
            rlCollect.setOnClickListener(this);
            rlService.setOnClickListener(this);
            rlServiceOnline.setOnClickListener(this);
            rlBonusBalance.setOnClickListener(this);
            rlBalance.setOnClickListener(this);
            rlBonusBuy.setOnClickListener(this);
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not once at creation, so a login or logout on another screen
        // shows up when the user comes back here.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        // A missing key gives 0, so a fresh install or cleared preferences takes the logged-out
        // branch.
        uid = sharedPreferences.getInt("uid", 0);
        jwt = sharedPreferences.getString("jwt", null);
        if (uid == 0) {
            rlUserInfo.setVisibility(View.GONE);

            rlRecharge.setVisibility(View.GONE);
            rlLoginRegist.setVisibility(View.VISIBLE);

            // The logged-out state resets the placeholder portrait and the three counters to "0".
            // Values from an earlier signed-in session do not stay on screen.
            ivHeader.setImageResource(R.mipmap.header_unlogin);
            tvBonusBalance.setText("0");
            tvBalance.setText("0");
            tvBonusBuy.setText("0");
        } else {
            rlUserInfo.setVisibility(View.VISIBLE);
            rlRecharge.setVisibility(View.VISIBLE);
            rlLoginRegist.setVisibility(View.GONE);
            // The request is async. The profile views keep their old text until the reply arrives,
            // and keep it for good if the request fails.
            info(uid, jwt);
        }
    }

    /**
     * Fetches the profile for uid with a GET and fills the views when the status is 0. On status
     * 12 it retries with the token from str and stores that token. Any other status, and any
     * network error, leaves the views unchanged.
     */
    public void info(final int uid, final String jwt) {
        // The uid goes as a query parameter and the jwt as the raw Authorization header value,
        // with no scheme prefix added.
        OkHttpUtils.get().url(NetworkApi.info()).addParams("uid", String.valueOf(uid)).addHeader("Authorization", jwt != null ? jwt : "").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                // A reply after the fragment left its activity has nothing to show.
                if (getActivity() == null) {
                    return;
                }
                // Logs the whole response body under the "TAG" tag.
                Log.d("TAG", "infoinfo" + response);
                // The same Login type is used to parse both this profile reply and the third-party
                // login reply in reLogin.
                Login userinfo = new Gson().fromJson(response, Login.class);
                if (userinfo.getStatus() == 0) {
                    tvName.setText(userinfo.getContent().getNickname());
                    tvId.setText("ID:" + userinfo.getContent().getUid());
                    // The two balances are cast to int, so a fractional value such as 12.9 shows
                    // as "12". The bonus-buy value on the next lines is shown exactly as returned.
                    tvBonusBalance.setText("" + (int) userinfo.getContent().getAccount_bonus_balance());
                    tvBalance.setText("" + (int) userinfo.getContent().getAccount_balance());
                    tvBonusBuy.setText("" + userinfo.getContent().getAccount_new_buy_balance());
                    // When the profile has no portrait, a fixed default portrait URL is loaded
                    // instead, so the header never keeps the logged-out placeholder.
                    Picasso.with(getActivity()).load(userinfo.getContent().getPortrait() == null ? "http://cdn.example/portrait/defaultPortrait.jpg" : userinfo.getContent().getPortrait()).into(ivHeader);

                } else if (userinfo.getStatus() == 12) {
                    // Status 12: the server returned a refreshed jwt in str
                    info(uid, userinfo.getStr());
                    // Saving the new token makes the next onResume use it. commit writes
                    // synchronously on the UI thread.
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("jwt", userinfo.getStr());
                    editor.commit();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each case opens one screen or starts one action. Ids with no case, such as the user-info
        // layout, do nothing.
        switch (view.getId()) {
            // 设置
            case R.id.iv_setting:
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                getActivity().startActivity(intent);
                break;
            // 头像
            case R.id.iv_header:
                // ivHeader always has its listener, so a tap on the header opens the profile
                // editor even in the logged-out state.
                Intent intent1 = new Intent(getActivity(), ChangeInfoActivity.class);
                getActivity().startActivity(intent1);
                break;
            // 登录注册
            case R.id.tv_login:
                Intent intent2 = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent2);
                break;
            case R.id.rl_recharge:
                Intent intent3 = new Intent(getActivity(), RechargeActivity.class);
                getActivity().startActivity(intent3);
                break;
            case R.id.rl_address:
                Intent intent4 = new Intent(getActivity(), AddressActivity.class);
                getActivity().startActivity(intent4);
                break;
            case R.id.rl_balance:
                // The balance row and the bonus-balance row both open DescribeActivity with no
                // extras, so that screen cannot tell which row was tapped.
                Intent intent5 = new Intent(getActivity(), DescribeActivity.class);
                getActivity().startActivity(intent5);
                break;
            case R.id.rl_bonus_balance:
                Intent intent6 = new Intent(getActivity(), DescribeActivity.class);
                getActivity().startActivity(intent6);
                break;
            case R.id.rl_bonus_buy:
                Intent intent7 = new Intent(getActivity(), ShoppingCoinActivity.class);
                getActivity().startActivity(intent7);
                break;
            case R.id.rl_auction_all:
                Intent intent8 = new Intent(getActivity(), MyAuctionActivity.class);
                // The "page" extra chooses which list MyAuctionActivity opens on: 0 for this row,
                // 1 and 2 for the next two rows, 3 for the fourth.
                intent8.putExtra("page", 0);
                startActivity(intent8);
                break;
            case R.id.rl_auction_ed:
                Intent intent9 = new Intent(getActivity(), MyAuctionActivity.class);
                intent9.putExtra("page", 1);
                startActivity(intent9);
                break;
            case R.id.rl_auction_ing:
                Intent intent10 = new Intent(getActivity(), MyAuctionActivity.class);
                intent10.putExtra("page", 2);
                startActivity(intent10);
                break;
            case R.id.rl_auction_default:
                // An empty raw map goes to TCAgent as the event's parameter map, so the event is
                // recorded with its two labels and no extra fields.
                Map map = new HashMap();
                TCAgent.onEvent(getActivity(), "用户信息", "差价购买", map);

                Intent intent11 = new Intent(getActivity(), MyAuctionActivity.class);
                intent11.putExtra("page", 3);
                startActivity(intent11);
                break;
            case R.id.rl_share:
                // Builds a shareable web link with a title, the app icon as thumbnail and a
                // description. The share panel offers only QQ and WeChat, and the outcome goes to
                // umShareListener.
                String url = "http://www.site.example/list-11-1.html";
                UMWeb web = new UMWeb(url);
                web.setTitle("您的好友正在用1元拍iphone7，快来试试手气吧！");//标题
                UMImage umImage = new UMImage(getActivity(), R.mipmap.icon);
                web.setThumb(umImage);  //缩略图
                web.setDescription("分享的内容");//描述
                new ShareAction(getActivity()).withMedia(web).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN).setCallback(umShareListener).open();
                break;
            case R.id.rl_service_online:
                // The chat token lives in the "Token" preferences file, not in "login". So a user
                // with a uid but no chat token is still sent to the login screen.
                SharedPreferences sp = getActivity().getSharedPreferences("Token", Context.MODE_PRIVATE);
                token = sp.getString("token", null);
                Log.d("TAG", "token" + (token != null));
                if (token == null) {
                    Intent intent12 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent12);
                    break;
                } else {
                    // Connecting is async. The chat screen opens only from the onSuccess callback.
                    connect(token);
                }
                break;
            case R.id.rl_collect:
                Intent intent13 = new Intent(getActivity(), CollectActivity.class);
                startActivity(intent13);
                break;
            case R.id.rl_show:
                Intent intent14 = new Intent(getActivity(), ShowActivity.class);
                startActivity(intent14);
                break;
            case R.id.rl_service:
                Intent intent15 = new Intent(getActivity(), ServiceCenterActivity.class);
                startActivity(intent15);
                break;
        }
    }

    /**
     * Connects the RongIM client with the given token. On success it opens a customer-service chat
     * on the current activity. An incorrect token or a connect error is only logged, and the user
     * gets no feedback.
     */
    private void connect(String token) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.d("wtt", "--onTokenIncorrect");
            }

            @Override
            public void onSuccess(String userid) {
                Log.d("wtt", "--onSuccess" + userid);

                // The nickname set here is the display name the chat session gets for this user.
                CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder().nickName("融云").build();

                // getActivity() is read when the callback fires, not when connect was called.
                RongIM.getInstance().startCustomerServiceChat(getActivity(), "YOUR_CUSTOMER_SERVICE_ID", "在线客服", csInfo);

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.d("wtt", "--onError" + errorCode);
            }
        });
    }

    /**
     * Reports each share outcome with a long toast. A share that starts but has not finished shows
     * nothing, because onStart is empty.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(getActivity(), "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // The failure toast adds the throwable's message to its fixed text.
            Toast.makeText(getActivity(), "失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(getActivity(), "取消了", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Signs in again with third-party account details saved in the "login" preferences. When the
     * server answers with status 0, it stores the new uid and jwt and then refreshes the profile
     * through info.
     */
    private void reLogin() {
        SharedPreferences preferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        // Empty preferences mean nothing was ever saved, so there is nothing to sign in with.
        if (preferences.getAll().isEmpty()) return;
        String pla = preferences.getString("pla", null);
        String thirdUid = preferences.getString("thirdUid", null);
        String name = preferences.getString("name", null);
        String gender = preferences.getString("gender", null);
        String portrait = preferences.getString("portrait", null);
        // Both the platform value and the third-party uid are needed. Name, gender and portrait
        // are sent as they are, even when null.
        if (pla != null && thirdUid != null) {
            OkHttpUtils.post().url(NetworkApi.thirdLogin()).addParams("pla", pla).addParams("uid", thirdUid).addParams("name", name).addParams("gender", gender).addParams("portrait", portrait).addParams("app_store", NetworkConfig.APP_STORE).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Only the stack trace array's toString goes to the log, not the frames or the
                    // exception message.
                    Log.d("TAG", "asdfsdgafdghdhaf" + e.getStackTrace().toString());
                }

                @Override
                public void onResponse(String response, int id) {
                    Log.d("TAG", "asdfsdgafdghdhaf" + response);
                    Login bean = new Gson().fromJson(response, Login.class);
                    // Any status other than 0 is ignored, so the stored uid and jwt stay
                    // unchanged.
                    if (bean.getStatus() == 0) {
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // Storing the uid makes the next onResume take the logged-in branch.
                        editor.putInt("uid", bean.getContent().getUid());
                        editor.putString("jwt", bean.getContent().getJwt());
                        editor.commit();
                        // info gets the new uid and jwt as arguments, so it does not depend on the
                        // preference write just made.
                        info(bean.getContent().getUid(), bean.getContent().getJwt());
                    }
                }
            });
        }

    }
}
