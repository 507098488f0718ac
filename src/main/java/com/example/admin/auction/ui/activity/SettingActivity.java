/*
 * Settings screen that shows the installed version and the cache size, and handles taps on its
 * rows: logout, back, four info screens, version check and cache cleaning. A version check fetches
 * JSON from NetworkApi.updata() and parses it into versionInfo. If the server's version number is
 * higher than the installed version code and a download URL is present, it starts UpgradeService
 * and a DownloadRunnable thread, but only once external-storage write permission is held. The
 * download thread reports back through handler, which drives one shared DownLoadDialog. Both
 * storage actions request permission first when needed and resume in onRequestPermissionsResult,
 * keyed by the two request codes.
 */
package com.example.admin.auction.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import com.example.admin.auction.bean.VersionInfo;
import com.example.admin.auction.net.NetworkApi;
import com.example.admin.auction.util.AppUtil;
import com.example.admin.auction.util.DataCleanManager;
import com.example.admin.auction.util.DownloadRunnable;
import com.example.admin.auction.util.ToastUtil;
import com.example.admin.auction.util.UpgradeService;
import com.example.admin.auction.widget.DownLoadDialog;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class SettingActivity extends Activity implements View.OnClickListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_user_help)
    RelativeLayout rlUserHelp;
    @BindView(R.id.rl_user_help2)
    RelativeLayout rlUserHelp2;
    @BindView(R.id.rl_user_agreement)
    RelativeLayout rlUserAgreement;
    @BindView(R.id.rl_about_us)
    RelativeLayout rlAboutUs;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_clean_cache)
    TextView tvCleanCache;
    @BindView(R.id.rl_check_version)
    RelativeLayout rlCheckVersion;
    @BindView(R.id.rl_clean_cache)
    RelativeLayout rlCleanCache;
    @BindView(R.id.btn_logout)
    Button btnLogout;
    /**
     * Set by the last successful version response; onRequestPermissionsResult reads it to resume
     * the download after the permission prompt, so it has to survive until then.
     */
    private VersionInfo versionInfo;
    /**
     * Created lazily by showDialog and then reused; it stays null until the first download starts,
     * which is why canceledDialog checks for null.
     */
    private DownLoadDialog downloadDialog;
    /**
     * The two request codes tell the permission prompts apart in onRequestPermissionsResult, so
     * they must stay distinct.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 0;
    private static final int MY_PERMISSIONS_REQUEST_CLEAN_CACHE = 1;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binding has to follow setContentView, or the @BindView fields find no views and stay
        // null.
        ButterKnife.bind(this);
        tvVersion.setText(AppUtil.getVerName(this));
        // The size is computed once here and recomputed after each successful clean.
        tvCleanCache.setText(DataCleanManager.getTotalCacheSize(this));
    }

    private void checkVersion() {
        OkHttpUtils
                .get()
                .url(NetworkApi.updata())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(SettingActivity.this,"网络错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "updata:" + response);
                        Gson gson = new Gson();
                        // Gson returns null for an empty body, and the check below then ends the
                        // callback without any message.
                        versionInfo = gson.fromJson(response,VersionInfo.class);
                        if (versionInfo == null) {
                            return;
                        }
                        // For example, installed code 5 against server version 6 starts an update,
                        // while 6 against 6 falls through to the already-latest toast.
                        if (AppUtil.getVerCode(SettingActivity.this) < versionInfo.getVersion()) {//需要更新
                            // With a null or empty URL nothing happens and no message is shown.
                            if (versionInfo.getDownload_url() != null && !versionInfo.getDownload_url().equals("")) {
                                if (ContextCompat.checkSelfPermission(
                                        SettingActivity.this,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                    // UpgradeService and the in-activity DownloadRunnable both
                                    // receive the same URL.
                                    startService(new Intent(SettingActivity.this, UpgradeService.class).putExtra("url", versionInfo.getDownload_url()));
                                    download();
                                } else {
                                    // The download continues only when onRequestPermissionsResult
                                    // arrives with request code 0 and a grant.
                                    ActivityCompat.requestPermissions(SettingActivity.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                                }
                            }
                        } else {//已是最新的版本
                        ToastUtil.showToast(SettingActivity.this,"当前已是最新版本");
                        }

                    }
                });
    }

    private void download() {
        // The dialog is shown before the thread starts, so progress messages posted through
        // handler have a dialog to update.
        showDialog();
        new Thread(new DownloadRunnable(this, versionInfo.getDownload_url(), handler)).start();
    }
    /**
     * Idempotent: repeated calls reuse one dialog and never show it twice, so both download() and
     * message 1 can call it.
     */
    private void showDialog(){
        if(downloadDialog==null){
            downloadDialog = new DownLoadDialog(this);
        }
        if(!downloadDialog.isShowing()){
            downloadDialog.show();
        }
    }
    private void canceledDialog(){
        if (downloadDialog != null) {
            if(downloadDialog.isShowing()){
                downloadDialog.dismiss();
            }
        }
    }
    /**
     * Created on the UI thread, so DownloadRunnable can drive the dialog from its worker thread by
     * posting messages whose what codes select the cases below.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1://显示进度框
                    showDialog();
                    break;
                case 2:
                    // msg.obj must hold an Integer progress value.
                    downloadDialog.setProgress((Integer)msg.obj);//设置进度
                    break;
                case 8://下载完成
                    // Progress is set to 100 before dismissing, so the bar ends full even if the
                    // last progress message reported less.
                    downloadDialog.setProgress(100);
                    canceledDialog();
                    Toast.makeText(SettingActivity.this,"下载任务已经完成！",Toast.LENGTH_SHORT).show();
                    break;
                case 16://关闭进度框
                    canceledDialog();
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // An empty grantResults array means the prompt was interrupted, and it is treated
                // as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // versionInfo is null if the activity was recreated while the prompt was open;
                    // in that case no download starts.
                    if (versionInfo != null) {
                        startService(new Intent(this, UpgradeService.class).putExtra("url", versionInfo.getDownload_url()));
                        download();
                    }
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case MY_PERMISSIONS_REQUEST_CLEAN_CACHE: {
                // Only the first result, the write permission, is checked, although read
                // permission was requested too.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    DataCleanManager.cleanApplicationData(this);
                    ToastUtil.showToast(this,"清除成功！");
                    tvCleanCache.setText(DataCleanManager.getTotalCacheSize(this));
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @OnClick({R.id.iv_back, R.id.rl_user_help, R.id.rl_user_help2, R.id.rl_user_agreement, R.id.rl_about_us, R.id.rl_check_version, R.id.rl_clean_cache, R.id.btn_logout})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_logout:
                // Logout only resets uid to 0 in the login preferences, and the jwt entry is left
                // in place. ShoppingCoinActivity treats uid 0 as not logged in.
                SharedPreferences sharedPreferences = this.getSharedPreferences("login",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("uid",0);
                // commit writes synchronously, so the reset is stored before finish() closes the
                // screen.
                editor.commit();
                Toast.makeText(this, "退出成功!", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_user_help:
                Intent intent = new Intent(this, UserHelpActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_user_help2:
                Intent intent1 = new Intent(this, HelpActivity.class);
                startActivity(intent1);
                break;
            case R.id.rl_user_agreement:
                Intent intent2 = new Intent(this, AgreementActivity.class);
                startActivity(intent2);
                break;
            case R.id.rl_about_us:
                Intent intent3 = new Intent(this, AboutUsActivity.class);
                startActivity(intent3);
                break;
            case R.id.rl_check_version:
                checkVersion();
                break;
            case R.id.rl_clean_cache:
                // Cleaning goes ahead at once when write permission is held; otherwise it waits
                // for request code 1 in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},MY_PERMISSIONS_REQUEST_CLEAN_CACHE);
                } else {
                    DataCleanManager.cleanApplicationData(this);
                    ToastUtil.showToast(this,"清除成功！");
                    tvCleanCache.setText(DataCleanManager.getTotalCacheSize(this));
                }
                break;
        }
    }
}
