/*
 * Fetches up to 100 messages from index 0 for the stored uid, turns each into a text row while
 * recording its pk and unread flag, and shows the rows in a ListView. title, listUrl, readUrl,
 * onReply, addRow and show are protected, so a subclass can reuse the same loading, tapping and
 * token-renewal flow with another endpoint and reply type. Tapping an unread row posts its pk to
 * the read URL and, on success, reloads the whole list so its unread marker goes away.
 */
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
 * WinnerMsgActivity is the same list for the winning messages.
 */
public class SystemMsgActivity extends Activity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.lv)
    ListView lv;
    private int uid;
    private String jwt;
    /**
     * rows, pks and unread are parallel lists: index i in each describes the same message and
     * matches list position i, and addRow is the only place that appends to them.
     */
    private final List<String> rows = new ArrayList<>();
    private final List<Integer> pks = new ArrayList<>();
    private final List<Boolean> unread = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        ButterKnife.bind(this);
        tvTitle.setText(title());
        uid = getSharedPreferences("login", MODE_PRIVATE).getInt("uid", 0);
        jwt = getSharedPreferences("login", MODE_PRIVATE).getString("jwt", null);
        initData(jwt);
    }

    protected String title() {
        return "系统消息";
    }

    protected String listUrl() {
        return NetworkApi.systemMsg();
    }

    protected String readUrl() {
        return NetworkApi.systemMsgIsread();
    }

    /** Adds a row for each message of the reply, then shows them (status 0) or renews the token (12). */
    protected void onReply(String response) {
        SystemMsg systemMsg = new Gson().fromJson(response, SystemMsg.class);
        if (systemMsg.getContent() != null) {
            for (SystemMsg.ContentBean m : systemMsg.getContent()) {
                // is_read 0 marks a message unread, e.g. pk 7 with is_read 0 adds "[未读]
                // title\ncontent" to rows and true to unread.
                addRow(m.getPk(), m.getIs_read() == 0, m.getInfo_title() + "\n" + m.getInfo_content());
            }
        }
        show(systemMsg.getStatus(), systemMsg.getStr());
    }

    protected void addRow(int pk, boolean isUnread, String text) {
        pks.add(pk);
        unread.add(isUnread);
        rows.add((isUnread ? "[未读] " : "") + text);
    }

    protected void show(int status, String str) {
        if (status == 0) {
            // The adapter gets a copy of rows, so clearing rows when the next reply arrives does
            // not empty the list on screen before the new adapter is set.
            lv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>(rows)));
        } else if (status == 12) {
            // The renewed token from str is saved before retrying, so later taps and the reload
            // after marking read use it.
            saveJwt(str);
            initData(str);
        }
    }

    private void saveJwt(String newJwt) {
        jwt = newJwt;
        getSharedPreferences("login", MODE_PRIVATE).edit().putString("jwt", newJwt).commit();
    }

    private void initData(String jwt) {
        OkHttpUtils.get()
                .url(listUrl())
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
                        // All three lists are cleared together before onReply refills them,
                        // keeping them the same length as the new rows.
                        rows.clear();
                        pks.clear();
                        unread.clear();
                        onReply(response);
                    }
                });
    }

    @OnItemClick(R.id.lv)
    void onItemClick(int position) {
        // Read rows do nothing on tap; only unread ones send a request.
        if (unread.get(position)) {
            isRead(pks.get(position), jwt);
        }
    }

    private void isRead(final int pk, String jwt) {
        OkHttpUtils.post()
                .url(readUrl())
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
                            // The reload uses the field, which holds the latest token saved by
                            // saveJwt.
                            initData(SystemMsgActivity.this.jwt);
                        } else if (auction.getStatus() == 12) {
                            saveJwt(auction.getStr());
                            // Retries the same pk with the renewed token.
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
