/*
 * Loads the user's nickname and portrait, and lets the user rename or pick a new portrait. Every
 * request sends uid and the stored token; status 12 carries a fresh token in str, which saveJwt
 * stores before the same call is repeated with it. A tap on the portrait opens the multi-image
 * selector with REQUEST_IMAGE, onActivityResult passes the first chosen path to updataHeader, and
 * a successful upload redraws the portrait from the URL the server returns. Successful changes
 * also copy the new nickname or portrait into the login prefs.
 */
package com.example.admin.auction.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.Login;
import com.example.admin.auction.net.NetworkApi;
import com.example.admin.auction.util.ToastUtil;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.Call;

/**
 * Shows the user's nickname and portrait (INFO) and changes them: the nickname through
 * UPDATA_NAME, the portrait by uploading the first picked image to UPDATA_HEADER.
 */
public class ChangeInfoActivity extends Activity implements View.OnClickListener {
    /**
     * Request code for the image selector, matched in onActivityResult.
     */
    private static final int REQUEST_IMAGE = 0;
    @BindView(R.id.iv_header)
    ImageView ivHeader;
    @BindView(R.id.et_name)
    EditText etName;
    private int uid;
    private String jwt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_info);
        ButterKnife.bind(this);
        SharedPreferences login = getSharedPreferences("login", MODE_PRIVATE);
        // uid defaults to 0 and jwt to null; a null token is sent as an empty Authorization
        // header.
        uid = login.getInt("uid", 0);
        jwt = login.getString("jwt", null);
        info(jwt);
    }

    private void info(String jwt) {
        OkHttpUtils.get()
                .url(NetworkApi.info())
                .addParams("uid", String.valueOf(uid))
                .addHeader("Authorization", jwt == null ? "" : jwt)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Login userinfo = new Gson().fromJson(response, Login.class);
                        if (userinfo.getStatus() == 0) {
                            // Status 0 fills the edit box and portrait from content; statuses
                            // other than 0 and 12 leave the screen unchanged.
                            etName.setText(userinfo.getContent().getNickname());
                            showPortrait(userinfo.getContent().getPortrait());
                        } else if (userinfo.getStatus() == 12) {
                            saveJwt(userinfo.getStr());
                            info(userinfo.getStr());
                        }
                    }
                });
    }

    private void showPortrait(String portrait) {
        // A null or empty portrait keeps the current image instead of asking Picasso to load
        // nothing.
        if (portrait != null && !portrait.isEmpty()) {
            Picasso.with(this).load(portrait).into(ivHeader);
        }
    }

    private void saveJwt(String newJwt) {
        // The field is updated too, so later requests from this screen use the renewed token.
        jwt = newJwt;
        getSharedPreferences("login", MODE_PRIVATE).edit().putString("jwt", newJwt).commit();
    }

    @Override
    @OnClick({R.id.iv_back, R.id.iv_header, R.id.btn_sure})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_header:
                MultiImageSelector.create(this).start(this, REQUEST_IMAGE);
                break;
            case R.id.btn_sure:
                String name = etName.getText().toString().trim();
                // Input that is empty after trimming is rejected with a toast, and no request is
                // sent.
                if (name.isEmpty()) {
                    ToastUtil.showToast(this, "请输入昵称");
                } else {
                    updataName(name, jwt);
                }
                break;
        }
    }

    private void updataName(final String name, String jwt) {
        OkHttpUtils.post()
                .url(NetworkApi.updataName())
                .addParams("uid", String.valueOf(uid))
                .addParams("nickname", name)
                .addHeader("Authorization", jwt == null ? "" : jwt)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Login login = new Gson().fromJson(response, Login.class);
                        if (login.getStatus() == 0) {
                            // Stores the nickname the server returns under name in the login
                            // prefs, not the typed text.
                            getSharedPreferences("login", MODE_PRIVATE).edit().putString("name", login.getContent().getNickname()).commit();
                            ToastUtil.showToast(ChangeInfoActivity.this, "修改成功");
                        } else if (login.getStatus() == 12) {
                            saveJwt(login.getStr());
                            // name is final so the retry resends the same nickname with the new
                            // token.
                            updataName(name, login.getStr());
                        } else {
                            ToastUtil.showToast(ChangeInfoActivity.this, login.getStr());
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // select_result is the list of chosen paths; only the first is uploaded, and a missing
            // or empty list is ignored.
            List<String> path = data.getStringArrayListExtra("select_result");
            if (path != null && !path.isEmpty()) {
                updataHeader(new File(path.get(0)), jwt);
            }
        }
    }

    private void updataHeader(final File file, String jwt) {
        // The file goes in the multipart field file, keyed by its own name.
        Map<String, File> map = new HashMap<>();
        map.put(file.getName(), file);
        OkHttpUtils.post()
                .files("file", map)
                .url(NetworkApi.updataHeader())
                .addParams("uid", String.valueOf(uid))
                .addHeader("Authorization", jwt == null ? "" : jwt)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Login login = new Gson().fromJson(response, Login.class);
                        if (login.getStatus() == 0) {
                            // The portrait URL from the server is stored and shown, so the screen
                            // displays what the server saved.
                            getSharedPreferences("login", MODE_PRIVATE).edit().putString("portrait", login.getContent().getPortrait()).commit();
                            showPortrait(login.getContent().getPortrait());
                            ToastUtil.showToast(ChangeInfoActivity.this, "修改成功");
                        } else if (login.getStatus() == 12) {
                            saveJwt(login.getStr());
                            // Retries with the same file and the new token.
                            updataHeader(file, login.getStr());
                        } else {
                            ToastUtil.showToast(ChangeInfoActivity.this, login.getStr());
                        }
                    }
                });
    }
}
