package com.example.admin.auction.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.Auction;
import com.example.admin.auction.bean.SystemMsg;
import com.example.admin.auction.net.NetworkApi;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * All system messages (SYSTEM_MSG); tapping an unread one marks it read (SYSTEM_MSG_ISREAD).
 */
public class SystemMsgActivity extends Activity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.lv)
    ListView lv;
    private int uid;
    private String jwt;
    private List<SystemMsg.ContentBean> list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        ButterKnife.bind(this);
        tvTitle.setText("系统消息");
        uid = getSharedPreferences("login", MODE_PRIVATE).getInt("uid", 0);
        jwt = getSharedPreferences("login", MODE_PRIVATE).getString("jwt", null);
        initData(jwt);
    }

    private void saveJwt(String newJwt) {
        jwt = newJwt;
        getSharedPreferences("login", MODE_PRIVATE).edit().putString("jwt", newJwt).commit();
    }

    private void initData(String jwt) {
        OkHttpUtils.get()
                .url(NetworkApi.systemMsg())
                .addParams("startIndex", String.valueOf(0))
                .addParams("capacity", String.valueOf(100))
                .addParams("uid", String.valueOf(uid))
                .addHeader("Authorization", jwt == null ? "" : jwt)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        SystemMsg systemMsg = new Gson().fromJson(response, SystemMsg.class);
                        if (systemMsg.getStatus() == 0) {
                            list = systemMsg.getContent() == null ? new ArrayList<SystemMsg.ContentBean>() : systemMsg.getContent();
                            List<String> rows = new ArrayList<>();
                            for (SystemMsg.ContentBean m : list) {
                                rows.add((m.getIs_read() == 0 ? "[未读] " : "") + m.getInfo_title() + "\n" + m.getInfo_content());
                            }
                            lv.setAdapter(new ArrayAdapter<>(SystemMsgActivity.this, android.R.layout.simple_list_item_1, rows));
                        } else if (systemMsg.getStatus() == 12) {
                            saveJwt(systemMsg.getStr());
                            initData(systemMsg.getStr());
                        }
                    }
                });
    }

    @OnItemClick(R.id.lv)
    void onItemClick(int position) {
        if (list.get(position).getIs_read() == 0) {
            isRead(list.get(position).getPk(), jwt);
        }
    }

    private void isRead(final int pk, String jwt) {
        OkHttpUtils.post()
                .url(NetworkApi.systemMsgIsread())
                .addParams("uid", String.valueOf(uid))
                .addParams("pk", String.valueOf(pk))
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
                            initData(SystemMsgActivity.this.jwt);
                        } else if (auction.getStatus() == 12) {
                            saveJwt(auction.getStr());
                            isRead(pk, auction.getStr());
                        }
                    }
                });
    }

    @OnClick(R.id.iv_back)
    void back() {
        finish();
    }
}
