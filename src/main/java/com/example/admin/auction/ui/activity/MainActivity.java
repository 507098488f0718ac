/*
 * Hosts the five-tab home screen: a radio group whose child at position i shows the fragment at
 * position i of the fragments list. Each fragment is added to the container under the tag
 * String.valueOf(i) the first time, then shown or hidden afterwards. On creation the activity also
 * fires several asynchronous requests: device record, sign, maintenance status, version check and
 * chat token. The version check stores the parsed VersionInfo in a field that the update dialog,
 * the permission callback and the download all read. Download progress returns from a worker
 * thread through the handler to DownLoadDialog.
 */
package com.example.admin.auction.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.Auction;
import com.example.admin.auction.bean.TokenBean;
import com.example.admin.auction.bean.VersionInfo;
import com.example.admin.auction.net.NetworkApi;
import com.example.admin.auction.net.NetworkConfig;
import com.example.admin.auction.ui.fragment.AuctionFragment;
import com.example.admin.auction.ui.fragment.FindFragment;
import com.example.admin.auction.ui.fragment.KindFragment;
import com.example.admin.auction.ui.fragment.MainFragment;
import com.example.admin.auction.ui.fragment.UserFragment;
import com.example.admin.auction.util.AppUtil;
import com.example.admin.auction.util.DownloadRunnable;
import com.example.admin.auction.util.UpgradeService;
import com.example.admin.auction.widget.DownLoadDialog;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;
import com.xindong.tyrantdb.TyrantdbGameTracker;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.UUID;

import okhttp3.Call;

public class MainActivity extends AppCompatActivity {

    @BindView(R.id.rb_main)
    RadioButton rbMain;
    @BindView(R.id.rb_auction)
    RadioButton rbAuction;
    @BindView(R.id.rb_find)
    RadioButton rbFind;
    @BindView(R.id.rb_kind)
    RadioButton rbKind;
    @BindView(R.id.rb_user)
    RadioButton rbUser;
    @BindView(R.id.rg_menu)
    RadioGroup rgMenu;
    @BindView(R.id.rl_container)
    RelativeLayout rlContainer;
    private FragmentTransaction fragmentTransaction;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private int mIndex;
    /**
     * Created lazily by showDialog and reused afterwards. The handler's progress cases rely on
     * download() having created it before the worker thread starts.
     */
    private DownLoadDialog downloadDialog;
    /**
     * Set by the version-check response. Read again when the user confirms the update, after a
     * storage permission grant, and when the download starts.
     */
    private VersionInfo versionInfo;
    private int uid;
    /**
     * Holds the device id, a persisted random UUID, or null. Every request sends an empty string
     * in place of null.
     */
    private String imei;
    /**
     * Request code that onRequestPermissionsResult matches to resume the update after the storage
     * permission dialog.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE= 1;
    @BindView(R.id.iv_msg_red_point)
    ImageView ivMsgRedPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();

        // An "id" extra of 1 opens on the user tab (radio child 4). Any other value opens on the
        // main tab, including a missing extra, which reads as 0.
        int id = getIntent().getIntExtra("id", 0);
        if (id == 1) rgMenu.check(R.id.rb_user);
        else rgMenu.check(R.id.rb_main);
        rgMenu.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        // This order must match the order of the radio group's children, because the tapped
        // child's index selects the fragment; for example, child 3 shows KindFragment.
        fragments.add(new MainFragment());
        fragments.add(new AuctionFragment());
        fragments.add(new FindFragment());
        fragments.add(new KindFragment());
        fragments.add(new UserFragment());
        // After a rotation or a restore the fragment manager brings back the tabs added before: use those
        for (int i = 0; i < fragments.size(); i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            // Keeping the restored instance makes switchFragment see it as already added and show
            // it, instead of adding a second copy under the same tag.
            if (restored != null) fragments.set(i, restored);
        }

        int childCount = rgMenu.getChildCount();
        for (int i = 0; i < childCount; i++) {
            rgMenu.getChildAt(i).setOnClickListener(switherOcl);
        }
        // Calling the listener directly runs the same disable-and-switch path as a real tap, so
        // the first tab is shown and locked before the user touches anything.
        if (id==1) {
            switherOcl.onClick(rgMenu.getChildAt(4));
        }else switherOcl.onClick(rgMenu.getChildAt(0));

        SharedPreferences gift =  getSharedPreferences("gift", MODE_PRIVATE);
        // The gift dialog screen opens on every launch until "isGet" is true in the "gift"
        // preferences; this class never writes that key.
        if (!gift.getBoolean("isGet",false)){
            Intent intent=new Intent(MainActivity.this,Dialog2Activity.class);
            startActivity(intent);
        }
        // Runs asynchronously; any update prompt appears later, from the response callback.
        checkVersion();
        TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        PackageManager pm = getPackageManager();
        // Reading the device id can throw, and any Throwable falls back to a random UUID kept in
        // the "uuuid" preferences so later launches reuse it. When the permission is simply not
        // granted nothing throws, so imei stays null.
        try {
            if (pm.checkPermission(Manifest.permission.READ_PHONE_STATE,getPackageName())==PackageManager.PERMISSION_GRANTED &&TelephonyMgr!=null) {
                imei = TelephonyMgr.getDeviceId();

            }
        }catch (Throwable e){

            SharedPreferences uuuid = getSharedPreferences("uuuid", MODE_PRIVATE);
            if (uuuid.getString("uuid","") != "") {

                imei=uuuid.getString("uuid","");
            }else{
                imei = UUID.randomUUID().toString();
                SharedPreferences.Editor editor2 = getSharedPreferences("uuuid", MODE_PRIVATE).edit();
                editor2.putString("uuid", imei);
                editor2.commit();
            }
        }
        SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
        // A uid of 0 means no user is cached; the requests below still send it as "0".
        uid = sp.getInt("uid",0);
        String name = sp.getString("name", null);
        String portrait = sp.getString("portrait", null);
        String jwt = sp.getString("jwt", null);

        // Reports this launch with action type 0; the response is only logged.
        OkHttpUtils.post()
                .url(NetworkApi.record())
                .addParams("imei", imei == null?"":imei)
                .addParams("uid", String.valueOf(uid))
                .addParams("action_type", "0")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "record" + response);

                    }
                });
        // Picks the status endpoint on the same host as the configured root URL. When the root
        // matches none of the three choices, url stays empty.
        String url = "";
        if (NetworkConfig.ROOT_URL.equals("http://192.168.0.12:8000/")){
            url =  "http://192.168.0.12:7000/api/SysStatus/GetSysStatus";
        }else if (NetworkConfig.ROOT_URL.equals("http://203.0.113.1:8000/")){
            url = "http://203.0.113.1:7000/api/SysStatus/GetSysStatus";
        }else if (NetworkConfig.ROOT_URL.equals("http://203.0.113.2:8000/")){
            url = "http://203.0.113.2:7000/api/SysStatus/GetSysStatus";
        }
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "GetSysStatus" + response);
                        Auction auction = new Gson().fromJson(response, Auction.class);
                        if (auction != null) {
                            // A status of 1 opens the maintenance screen and finishes this
                            // activity, so the user cannot return to the tabs with back.
                            if (auction.getStatus() == 1) {
                                Intent intent = new Intent(MainActivity.this, MaintainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }

                    }
                });


        // Sign request carrying the cached token in the Authorization header, or an empty header
        // when there is none; the response is only logged.
        OkHttpUtils
                .post()
                .url(NetworkApi.sign())
                .addParams("imei", imei == null?"":imei)
                .addParams("uid", String.valueOf(uid))
                .addParams("actionType", "0")
                .addHeader("Authorization", jwt == null ? "" : jwt)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "drawdraw" + response);

                    }
                });

        // The chat token request needs all three values, so a logged-out user never triggers it.
        if (uid != 0 && name != null && portrait != null) {
            getToken(this, uid, name, portrait);
        }
    }

    /** Asks RongCloud for the chat token of that user and stores it under "token" in the "Token" preferences. */
    static void getToken(Context context, int uid, String name, String portrait) {
        String App_Key = context.getString(R.string.RONGYUN_APPKEY);
        // Seconds since the epoch, not milliseconds, because the same text is both sent as a
        // header and signed.
        String Timestamp = String.valueOf(System.currentTimeMillis()/1000);
        // Math.floor returns a double, so the nonce text carries a trailing ".0", e.g. "482913.0".
        // The identical string goes into the header and the signature.
        String Nonce = String.valueOf(Math.floor(Math.random()*1000000));
        String App_Secret = context.getString(R.string.RONGYUN_APPSECRET);
        // The signature is the hex SHA-1 of secret, nonce and timestamp concatenated in that
        // order. It matches the request only because the same Nonce and Timestamp strings are sent
        // in the headers.
        String Signature = sha1(App_Secret+Nonce+Timestamp);
        OkHttpUtils
                .post()
                .url("https://api.cn.ronghub.com/user/getToken.json")
                .addParams("userId", String.valueOf(uid))
                .addParams("name", name)
                .addParams("portraitUri", portrait)
                .addHeader("App-Key", App_Key)
                .addHeader("Timestamp", Timestamp)
                .addHeader("Nonce", Nonce)
                .addHeader("Signature", Signature)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "Token");
                        TokenBean tokenBean = new Gson().fromJson(response, TokenBean.class);
                        // Uses the passed context rather than the activity, so the static method
                        // can store the token for any caller.
                        SharedPreferences token = context.getSharedPreferences("Token", MODE_PRIVATE);
                        SharedPreferences.Editor editor = token.edit();
                        editor.putString("token", tokenBean.getToken());
                        editor.commit();
                    }
                });
    }

    /**
     * Returns the SHA-1 digest as lowercase hex, two characters per byte, so 40 in total. Returns
     * an empty string if the digest cannot be computed.
     */
    private static String sha1(String str) {
        StringBuffer buf = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            md.update(str.getBytes());
            byte[] bits = md.digest();
            for(int i=0; i<bits.length; i++) {
                int a = bits[i];
                // Java bytes are signed, so this maps them to 0..255; e.g. byte -1 becomes 255 and
                // prints "ff".
                if(a<0) a+=256;
                // Pads small values to two digits; e.g. 10 prints "0a" rather than "a".
                if(a<16) buf.append("0");
                buf.append(Integer.toHexString(a));
            }
        } catch (Exception e) {}
        return buf.toString();
    }

    private View.OnClickListener switherOcl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tapped child's position is the fragment index; e.g. the third child gives 2,
            // which shows FindFragment.
            int index = rgMenu.indexOfChild(v);
            updateUi(index);
            switchFragment(index);
        }
    };

    /**
     * Disables the selected tab and enables all others. A disabled view delivers no clicks, so
     * tapping the current tab again does nothing.
     */
    private void updateUi(int index) {
        int childCount = rgMenu.getChildCount();
        for (int i = 0; i < childCount; i++) {
            setEnabled(rgMenu.getChildAt(i), index != i);
        }
    }

    /**
     * Recurses so that views nested inside a tab change state along with it.
     */
    private void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setEnabled(((ViewGroup) view).getChildAt(i), enabled);
            }
        }
    }

    /**
     * Adds the chosen fragment with its index as the tag on first use and shows it afterwards.
     * Every other fragment that has been added is hidden, so fragments keep their state between
     * switches.
     */
    private void switchFragment(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == index) {
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    transaction.add(R.id.rl_container,
                            fragment, String.valueOf(i));
                }
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }
    /**
     * Hides the unread-message dot when isRead is true and shows it otherwise.
     */
    public void sendData(boolean isRead){
        if (isRead){
            ivMsgRedPoint.setVisibility(View.GONE);
        }else {
            ivMsgRedPoint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share API so its share and login flows receive their callbacks.
        UMShareAPI.get(MainActivity.this).onActivityResult(requestCode, resultCode,
                data);
    }
    /**
     * Fetches the latest version for this app-store channel and prompts for an update when the
     * server reports a newer one.
     */
    private void checkVersion(){
        OkHttpUtils
                .get()
                .url(NetworkApi.updata())
                .addParams("appStoreChannelPk", NetworkConfig.APP_STORE)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "updata:" + response);
                        versionInfo = new Gson().fromJson(response,VersionInfo.class);
                        // Prompts only when the local version code is lower than the server's and
                        // a non-empty download URL exists; e.g. local 5 against server 6 prompts,
                        // while 6 against 6 does not.
                        if (versionInfo != null && AppUtil.getVerCode(MainActivity.this)<versionInfo.getVersion()&&
                                versionInfo.getDownload_url()!=null&&
                                !versionInfo.getDownload_url().equals("")){

                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            // Uses the server's description when present; otherwise a default text
                            // saying a new version was found and updating is recommended.
                            builder.setMessage(TextUtils.isEmpty(versionInfo.getVersion_description())?"发现新版本，建议立即更新使用":versionInfo.getVersion_description());
                            builder.setTitle("版本更新");
                            builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Without storage permission, the download waits for
                                    // onRequestPermissionsResult, which runs the same two steps as
                                    // the else branch once permission is granted.
                                    if (ContextCompat.checkSelfPermission(MainActivity.this,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            != PackageManager.PERMISSION_GRANTED) {

                                        ActivityCompat.requestPermissions(MainActivity.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                                    }else {
                                        // Starts both the upgrade service and the in-app download
                                        // with the same URL; download() shows the progress dialog.
                                        startService(new Intent(MainActivity.this, UpgradeService.class).putExtra("url", versionInfo.getDownload_url()));
                                        download();
                                    }




                                }
                            });

                            // The dialog cannot be dismissed with back or an outside tap, and it
                            // offers only the update button.
                            builder.setCancelable(false);
                            builder.create().show();
                        }

                    }


                });
    }
    /**
     * Shows the progress dialog, creating it once and never showing it twice.
     */
    private void showDialog(){
        if (downloadDialog == null)
            downloadDialog = new DownLoadDialog(this);

        if (!downloadDialog.isShowing())
            downloadDialog.show();
    }
    /**
     * Dismisses the progress dialog if it exists and is showing; safe to call before any dialog
     * was created.
     */
    private void canceledDialog(){
        if (downloadDialog != null){

            if (downloadDialog.isShowing())
                downloadDialog.dismiss();
        }
    }

    private void download() {
        showDialog();
        // Runs the download on a separate thread; it reports back through handler, which runs on
        // the main thread.
        new Thread(new DownloadRunnable(this,versionInfo.getDownload_url(),handler)).start();
    }

    // Receives download state updates posted by DownloadRunnable
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            // Codes: 1 shows the dialog, 2 carries an Integer progress in obj, 8 finishes at 100%
            // with a toast saying the download is complete, and 16 closes the dialog without a
            // message.
            switch (msg.what) {
                case 1:
                    showDialog();// 显示进度条
                    break;
                case 2:
                    // 更新进度
                    int progress = (Integer) msg.obj;
                    downloadDialog.setProgress(progress);
                    break;
                case 8:
                    // Forces a full bar before dismissing, so the last progress update does not
                    // need to be exactly 100.
                    downloadDialog.setProgress(100);
                    canceledDialog();// 取消进度条
                    Toast.makeText(MainActivity.this, "下载任务已经完成！", Toast.LENGTH_SHORT).show();


                    break;
                case 16:
                    canceledDialog();
                    break;
            }
        }


    };

    /**
     * 页面统计
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Analytics page tracking; onResume and onPause below feed the same tracking.
        TyrantdbGameTracker.onStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TyrantdbGameTracker.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // versionInfo is still the value from the version check that opened the
                    // dialog, because this path is reached only through its update button.
                    startService(new Intent(MainActivity.this, UpgradeService.class).putExtra("url", versionInfo.getDownload_url()));
                    download();

                } else {

                    Toast.makeText(MainActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();

                }
                return;
            }
            default:
                // Other request codes go to the superclass, so fragments and libraries still
                // receive their own results.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
