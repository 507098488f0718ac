/*
 * A profile screen that switches between a login prompt and the signed-in user's details.
 * onCreateView builds the view once and makes this fragment the click handler for every control.
 * On each onResume the stored uid and jwt are read again, and info fetches the profile over HTTP.
 * On a status-12 reply, info retries with the jwt the server returns and saves it. onClick opens
 * other activities or connects to RongIM for a customer-service chat, and reLogin replays a stored
 * third-party login into the same preferences before calling info.
 */
package com.example.admin.auction.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import com.example.admin.auction.ui.activity.Collect2Activity;
import com.example.admin.auction.ui.activity.LoginActivity;
import com.example.admin.auction.ui.activity.SettingActivity;
import com.example.admin.auction.widget.ShapeImageView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;

import okhttp3.Call;

public class User2Fragment extends Fragment implements View.OnClickListener {

    /**
     * Cached root view, kept so that later onCreateView calls return the already wired view
     * instead of inflating again.
     */
    private View mView;
    /**
     * Copied from the "login" preferences on every onResume, where 0 means no one is signed in;
     * onClick reads it to decide where a header tap leads.
     */
    private int uid;
    private String jwt;
    private RelativeLayout rlUserInfo;
    private RelativeLayout rlLoginRegist;
    private ImageView ivSetting;
    private ShapeImageView ivHeader;
    private TextView tvLogin;
    private TextView tvName;
    private TextView tvId;
    private RelativeLayout rlAddress;
    private RelativeLayout rlCollect;
    private RelativeLayout rlServiceOnline;
    /**
     * Read from the separate "Token" preferences only when the online-service row is tapped, and
     * then passed to connect.
     */
    private String token;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Lookups and listener wiring run only on the first call, so each control gets exactly one
        // listener.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_user2, container, false);
            rlUserInfo = (RelativeLayout) mView.findViewById(R.id.rl_user_info);
            rlLoginRegist = (RelativeLayout) mView.findViewById(R.id.rl_login_regist);
            ivSetting = (ImageView) mView.findViewById(R.id.iv_setting);
            ivHeader = (ShapeImageView) mView.findViewById(R.id.iv_header);
            tvLogin = (TextView) mView.findViewById(R.id.tv_login);
            tvName = (TextView) mView.findViewById(R.id.tv_name);
            tvId = (TextView) mView.findViewById(R.id.tv_id);
            rlAddress = (RelativeLayout) mView.findViewById(R.id.rl_address);
            rlCollect = (RelativeLayout) mView.findViewById(R.id.rl_collect);
            rlServiceOnline = (RelativeLayout) mView.findViewById(R.id.rl_service_online);

            ivSetting.setOnClickListener(this);
            ivHeader.setOnClickListener(this);
            tvLogin.setOnClickListener(this);
            rlAddress.setOnClickListener(this);
            rlCollect.setOnClickListener(this);
            rlServiceOnline.setOnClickListener(this);
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading on every resume picks up logins or logouts done in other activities since the
        // fragment was last shown.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        uid = sharedPreferences.getInt("uid", 0);
        jwt = sharedPreferences.getString("jwt", null);
        // getInt returns 0 when the key is absent, so a fresh install shows the login prompt and
        // the logged-out header image.
        if (uid == 0) {
            rlUserInfo.setVisibility(View.GONE);
            rlLoginRegist.setVisibility(View.VISIBLE);
            ivHeader.setImageResource(R.mipmap.header_unlogin);
        } else {
            rlUserInfo.setVisibility(View.VISIBLE);
            rlLoginRegist.setVisibility(View.GONE);
            // The panel is made visible before the reply arrives, so it shows whatever text the
            // views already hold until info fills them.
            info(uid, jwt);
        }
    }

    public void info(int uid, String jwt) {
        // Sends a GET with uid as a query parameter; a missing jwt goes out as an empty
        // Authorization header rather than leaving the header off.
        OkHttpUtils
                .get()
                .url(NetworkApi.info())
                .addParams("uid", String.valueOf(uid))
                .addHeader("Authorization", jwt == null ? "" : jwt)
                .build()
                .execute(new StringCallback() {
                    // Network failures are dropped, so the views keep their previous contents.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A reply after the fragment left its activity has nothing to show.
                        if (getActivity() == null) {
                            return;
                        }
                        Log.d("TAG", "infoinfo");
                        Login userinfo = new Gson().fromJson(response, Login.class);
                        // Status 0 fills the panel, and any status other than 0 or 12 leaves the
                        // views as they were.
                        if (userinfo.getStatus() == 0) {
                            tvName.setText(userinfo.getContent().getNickname());
                            tvId.setText("ID:" + userinfo.getContent().getUid());
                            // A null portrait falls back to a fixed default image URL, so the
                            // header is always loaded from the network here.
                            Picasso.with(getActivity())
                                    .load(userinfo.getContent().getPortrait() == null ? "http://portrait-store.example/portrait/defaultPortrait.jpg" : userinfo.getContent().getPortrait())
                                    .into(ivHeader);
                        } else if (userinfo.getStatus() == 12) {
                            // status 12 carries a new jwt: retry with it and store it
                            info(uid, userinfo.getStr());
                            // The new jwt is stored after the retry is issued; for example, a
                            // reply with status 12 and str "abc" sends a new request with
                            // Authorization "abc" and saves jwt "abc", which the next onResume
                            // then reads.
                            SharedPreferences login = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
                            Editor editor = login.edit();
                            editor.putString("jwt", userinfo.getStr());
                            editor.commit();
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Each case starts one activity, except the service row, which may open a chat instead.
        switch (view.getId()) {
            case R.id.iv_setting:
                Intent intent1 = new Intent(getActivity(), SettingActivity.class);
                getActivity().startActivity(intent1);
                break;
            case R.id.iv_header:
                // Uses the uid from the last onResume, so a signed-out user is sent to log in and
                // a signed-in user is sent to edit their info.
                if (uid == 0) {
                    Intent intent2 = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent2);
                } else {
                    Intent intent3 = new Intent(getActivity(), ChangeInfoActivity.class);
                    getActivity().startActivity(intent3);
                }
                break;
            case R.id.tv_login:
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.rl_address:
                Intent intent4 = new Intent(getActivity(), AddressActivity.class);
                getActivity().startActivity(intent4);
                break;
            case R.id.rl_collect:
                Intent intent11 = new Intent(getActivity(), Collect2Activity.class);
                startActivity(intent11);
                break;
            case R.id.rl_service_online:
                // The chat token lives in its own "Token" preferences, apart from uid and jwt, so
                // a user with a uid but no token is still sent to LoginActivity.
                token = getActivity().getSharedPreferences("Token", Context.MODE_PRIVATE)
                        .getString("token", null);
                // Logs only whether the token exists, never its value.
                Log.d("TAG", "token" + (token == null ? " missing" : " present"));
                if (token == null) {
                    Intent intent16 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent16);
                } else {
                    connect(token);
                }
                break;
            default:
                break;
        }
    }

    private void connect(String token) {
        // All callbacks only log except onSuccess, so a wrong token or a connection error leaves
        // the user on this screen with no visible message.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {

            /**
             * Token 错误
             */
            @Override
            public void onTokenIncorrect() {
                Log.d("wtt", "--onTokenIncorrect");
            }

            /**
             * 连接融云成功
             *
             * @param userid 当前 token 对应的用户 id
             */
            @Override
            public void onSuccess(String userid) {

                Log.d("wtt", "--onSuccess" + userid);
                // The service profile carries only a nickname, and the chat opens with a fixed
                // service id and title.
                CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder().nickName("融云").build();
                RongIM.getInstance().startCustomerServiceChat(getActivity(), "YOUR_CUSTOMER_SERVICE_ID", "在线客服", csInfo);
            }

            /**
             * @param errorCode 错误码
             */
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.d("wtt", "--onError" + errorCode);
            }
        });
    }

    /**
     * Shows a long toast for each share outcome except start; the error toast appends the
     * throwable's message.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getActivity(), "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), "取消了", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Logs in again with third-party details saved earlier, and does nothing when the "login"
     * preferences are empty or lack pla or thirdUid.
     */
    private void reLogin() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        if (!sharedPreferences.getAll().isEmpty()) {
            String pla = sharedPreferences.getString("pla", null);
            String thirdUid = sharedPreferences.getString("thirdUid", null);
            String name = sharedPreferences.getString("name", null);
            String gender = sharedPreferences.getString("gender", null);
            String portrait = sharedPreferences.getString("portrait", null);
            if (pla == null || thirdUid == null) {
                return;
            }
            // name, gender and portrait are optional in this guard and are passed on even when
            // null, together with the store identifier from NetworkConfig.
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

                        // Only status 0 changes anything: the returned uid and jwt replace the
                        // stored ones, and info then refreshes the panel with them.
                        @Override
                        public void onResponse(String response, int id) {
                            Log.d("TAG", "asdfsdgafdghdhaf");
                            Login login = new Gson().fromJson(response, Login.class);
                            if (login.getStatus() == 0) {
                                SharedPreferences login1 = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
                                Editor editor = login1.edit();
                                editor.putInt("uid", login.getContent().getUid());
                                editor.putString("jwt", login.getContent().getJwt());
                                // The commit runs before info, so the stored jwt already matches
                                // the one info sends.
                                editor.commit();
                                info(login.getContent().getUid(), login.getContent().getJwt());
                            }
                        }
                    });
        }
    }
}
