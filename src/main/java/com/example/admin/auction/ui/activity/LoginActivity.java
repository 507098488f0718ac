/*
 * Reads phone and password and posts them to the login or register URL picked by the tapped
 * button. A zero status stores the account and closes the screen; any other status shows the
 * server's message and keeps the screen open. Both buttons share one submit path, so the two
 * requests differ only in URL.
 */
package com.example.admin.auction.ui.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.Login;
import com.example.admin.auction.net.NetworkApi;
import com.example.admin.auction.util.ToastUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Phone and password login; 注册 creates the account with the same fields. Either success writes
 * uid, jwt, name and portrait into the "login" preferences, asks RongCloud for the chat token as
 * MainActivity does at start-up, and closes the screen.
 */
public class LoginActivity extends Activity {
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_password)
    EditText etPassword;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.iv_back, R.id.btn_login, R.id.btn_regist})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_login:
                submit(NetworkApi.login());
                break;
            case R.id.btn_regist:
                submit(NetworkApi.regist());
                break;
        }
    }

    /**
     * Phone is trimmed but the password is sent exactly as typed; an empty value in either stops
     * here with a toast and no request.
     */
    private void submit(String url) {
        String phone = etPhone.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (phone.isEmpty() || password.isEmpty()) {
            ToastUtil.showToast(this, "请输入手机号和密码");
            return;
        }
        OkHttpUtils.post()
                .url(url)
                .addParams("phone", phone)
                .addParams("password", password)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(LoginActivity.this, "网络错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The reply is parsed whole into Login; status 0 means success, and getStr
                        // carries the message shown otherwise.
                        Login login = new Gson().fromJson(response, Login.class);
                        if (login.getStatus() == 0) {
                            SharedPreferences.Editor editor = getSharedPreferences("login", MODE_PRIVATE).edit();
                            editor.putInt("uid", login.getContent().getUid());
                            editor.putString("jwt", login.getContent().getJwt());
                            editor.putString("name", login.getContent().getNickname());
                            editor.putString("portrait", login.getContent().getPortrait());
                            // commit writes synchronously, so screens that read uid and jwt from
                            // the login preferences in onResume right after finish already see the
                            // new account. A null nickname or portrait passed to putString removes
                            // that key.
                            editor.commit();
                            // The chat token is requested only when both nickname and portrait
                            // came back; otherwise the login still succeeds but no token request
                            // is made.
                            if (login.getContent().getNickname() != null && login.getContent().getPortrait() != null) {
                                MainActivity.getToken(getApplicationContext(), login.getContent().getUid(),
                                        login.getContent().getNickname(), login.getContent().getPortrait());
                            }
                            finish();
                        } else {
                            ToastUtil.showToast(LoginActivity.this, login.getStr());
                        }
                    }
                });
    }
}
