/*
 * Runs the first splash screen: it initialises the payment and analytics SDKs, settles a device
 * identifier and decides whether the app runs in auction mode. After three seconds it hands over
 * to Launch2Activity. The identifier is the phone's device ID when READ_PHONE_STATE is granted; if
 * that lookup throws, a UUID saved earlier in the "uuuid" preferences is reused, or a new one is
 * generated and saved. Auction mode is the isAuction flag in the appStoreStatus preferences, set
 * from a server check for some channel codes and set directly for all others; Launch2Activity
 * reads the same flag.
 */
package com.example.admin.auction.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.smssdk.EventHandler;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.AppStoreStatus;
import com.example.admin.auction.net.NetworkApi;
import com.example.admin.auction.net.NetworkConfig;
import com.google.gson.Gson;
import com.iapppay.sdk.main.IAppPay;
import com.xindong.tyrantdb.TyrantdbGameTracker;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.UUID;

import okhttp3.Call;

public class LaunchActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private EventHandler eventHandler;
    /**
     * Device identifier given to the analytics user; if it is still null at that point, an empty
     * string is sent instead.
     */
    private String imei;
    private int uid;
    /**
     * Holds the flag as read near the end of onCreate; it only picks the splash background.
     */
    private boolean isAuction;

    @BindView(R.id.iv)
    ImageView iv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        ButterKnife.bind(this);

        IAppPay.init(LaunchActivity.this, 1, getString(R.string.AIBEI_APPKEY));//爱贝
        // Login preferences supply the nickname for the analytics user; a missing name gives an
        // empty string.
        SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
        uid = sp.getInt("uid", 0);
        String name = sp.getString("name", "");

        /**
         * API初始化,请勿修改
         *
         * @param context     Context, 可以在Activity或者Application中初始化
         * @param appKey      应用的 AppKey
         * @param channelPk   应用投放的 Channel
         * @param channelName 应用投放的渠道名称
         * @param isDebug     是否debug模式，在debug模式下，会输出框架内部的调试日志
         *
         */
        TyrantdbGameTracker.init(LaunchActivity.this, getString(R.string.TAPDB_APP_KEY), NetworkConfig.APP_STORE, "", true);

        // When the permission is not granted, or the service is null, no exception occurs and imei
        // is left null rather than falling back to a stored UUID.
        TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        PackageManager pm = getPackageManager();
        try {
            if (pm.checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED && TelephonyMgr != null) {
                // Stored under "uuid" so the catch branch can reuse this value on a later launch
                // where the lookup throws.
                imei = TelephonyMgr.getDeviceId();
                SharedPreferences mSharedPreferences = getSharedPreferences("uuuid", MODE_PRIVATE);
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putString("uuid", imei);
                editor.commit();
            }
        } catch (Throwable e) {
            // Any Throwable from the lookup lands here: a stored non-empty value wins, and only an
            // empty or absent one leads to a new random UUID.
            SharedPreferences uuidPre = getSharedPreferences("uuuid", Context.MODE_PRIVATE);
            if (!"".equals(uuidPre.getString("uuid", ""))) {
                imei = uuidPre.getString("uuid", "");
            } else {
                // Saved at once so later failing launches reuse the same identifier instead of
                // generating a new one each time.
                UUID uuid = UUID.randomUUID();
                imei = uuid.toString();
                SharedPreferences mSharedPreferences = getSharedPreferences("uuuid", MODE_PRIVATE);
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putString("uuid", uuid.toString());
                editor.commit();
            }
        }
        // The store-status request is sent only when the channel code equals one of the listed
        // values; for any other channel the else branch stores auction mode directly.
        if (NetworkConfig.APP_STORE.equals("11") || NetworkConfig.APP_STORE.equals("12") || NetworkConfig.APP_STORE.equals("42")
                || NetworkConfig.APP_STORE.equals("44") || NetworkConfig.APP_STORE.equals("50") || NetworkConfig.APP_STORE.equals("60")
                || NetworkConfig.APP_STORE.equals("61") || NetworkConfig.APP_STORE.equals("62") || NetworkConfig.APP_STORE.equals("71")
                || NetworkConfig.APP_STORE.equals("72")) {
            // onCreate does not wait for this reply, so the isAuction read further down sees only
            // what earlier launches or the else branch stored. A true written by the callback
            // changes this screen's background itself, and it reaches Launch2Activity only if it
            // arrives before that screen reads the flag.
            OkHttpUtils
                    .get()
                    .url(NetworkApi.appStoreStatus())
                    .addParams("channelPk", NetworkConfig.APP_STORE)
                    .build()
                    .execute(new StringCallback() {
                        // A failed request changes nothing, so the flag keeps whatever earlier
                        // launches stored, or false on a first run.
                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.d("TAG", "appStoreStatus: " + response);
                            Gson gson = new Gson();
                            // Only a status of 0 leads on, and only the first entry in content is
                            // examined.
                            AppStoreStatus appStoreStatus = gson.fromJson(response, AppStoreStatus.class);//通过Gson获取bean
                            if (appStoreStatus.getStatus() == 0) {
                                // Any check status other than 2 leaves the stored flag untouched,
                                // so a true kept from an earlier launch is not cleared here.
                                if (appStoreStatus.getContent().get(0).getApp_check_status() == 2) {
                                    //已上架,进入竞拍模式
                                    iv.setBackgroundResource(R.mipmap.launch_xiaomi1);
                                    SharedPreferences appStoreStatus1 = getSharedPreferences("appStoreStatus", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = appStoreStatus1.edit();
                                    editor.putBoolean("isAuction", true);
                                    editor.commit();
                                }
                            }
                        }
                    });
        } else {
            // Channels outside the list skip the server check and run in auction mode.
            SharedPreferences appStoreStatus1 = getSharedPreferences("appStoreStatus", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = appStoreStatus1.edit();
            editor.putBoolean("isAuction", true);
            editor.commit();
        }


        // Read back from preferences so that both the else branch's write and any value kept from
        // earlier launches decide the background.
        SharedPreferences appStoreStatus = getSharedPreferences("appStoreStatus", Context.MODE_PRIVATE);
        isAuction = appStoreStatus.getBoolean("isAuction", false);
        if (isAuction) {
            iv.setBackgroundResource(R.mipmap.launch_xiaomi1);
        }

        /**
         * 设置用户ID
         * 玩家的用户ID的设置接口，适用于账号系统与TapDB的集成
         *
         * @param accountId 用户ID
         * @param accountType 账号类型
         * @param gender 性别
         * @param age 年龄
         * @param name 用户昵称
         */
        TyrantdbGameTracker.setUser(imei == null ? "" : imei, TyrantdbGameTracker.TGTUserType.TGTTypeRegistered, TyrantdbGameTracker.TGTUserSex.TGTSexUnknown, 0, name);
        // The three-second wait runs on a separate thread so the UI thread stays free while the
        // splash shows; only the navigation is posted back to it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 子线程
                SystemClock.sleep(3000);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // UI线程
                        // Back during the wait has already finished the splash: open nothing then.
                        if (isFinishing()) {
                            return;
                        }
                        SharedPreferences launch = getSharedPreferences("launch", Context.MODE_PRIVATE);
                        boolean isFirst = launch.getBoolean("isFirst", true);
                        // Moves on to Launch2Activity, and finishing this screen keeps it out of
                        // the back stack.
                        Intent intent = new Intent(LaunchActivity.this, Launch2Activity.class);
                        startActivity(intent);
                        finish();

                    }
                });
            }
        }).start();

    }


    /**
     * Permission results are forwarded only to the analytics tracker; nothing in this screen
     * requests permissions itself.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        TyrantdbGameTracker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
