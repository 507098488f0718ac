/*
 * Loads the user's entries from the show-list endpoint on every onResume, so the list is fresh
 * after returning from MyShowActivity, and renders each as a plain text row. The list field and
 * the adapter rows are built from the same reply in the same order, which is what lets a tapped
 * position index list directly.
 */
package com.example.admin.auction.ui.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.example.admin.auction.bean.ShowList;
import com.example.admin.auction.net.NetworkApi;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The won items the user can post a show for (SHOW_LIST); a row opens MyShowActivity with it.
 */
public class ShowActivity extends Activity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.lv)
    ListView lv;
    private int uid;
    private List<ShowList.ContentBean> list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        ButterKnife.bind(this);
        tvTitle.setText("晒单");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // uid and jwt are reread from the login preferences on each resume, picking up a login or
        // token change made on another screen.
        uid = getSharedPreferences("login", MODE_PRIVATE).getInt("uid", 0);
        initData(getSharedPreferences("login", MODE_PRIVATE).getString("jwt", null));
    }

    private void initData(String jwt) {
        OkHttpUtils.get()
                .url(NetworkApi.showList())
                .addParams("uid", String.valueOf(uid))
                .addHeader("Authorization", jwt == null ? "" : jwt)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ShowList showList = new Gson().fromJson(response, ShowList.class);
                        if (showList.getStatus() == 0) {
                            // A null content becomes an empty list, giving an empty ListView and
                            // keeping list non-null for onItemClick.
                            list = showList.getContent() == null ? new ArrayList<ShowList.ContentBean>() : showList.getContent();
                            List<String> rows = new ArrayList<>();
                            for (ShowList.ContentBean s : list) {
                                // Row text example: name "A", period 5, bid time "T" gives "A
                                // 第5期" with T on the next line.
                                rows.add(s.getHit_shelves_name() + "  第" + s.getPeriod() + "期\n" + s.getBid_time());
                            }
                            lv.setAdapter(new ArrayAdapter<>(ShowActivity.this, android.R.layout.simple_list_item_1, rows));
                        } else if (showList.getStatus() == 12) {
                            // Status 12 carries the renewed token in str; it is committed to the
                            // login preferences and the same request is sent again with it.
                            getSharedPreferences("login", MODE_PRIVATE).edit().putString("jwt", showList.getStr()).commit();
                            initData(showList.getStr());
                        }
                    }
                });
    }

    @OnItemClick(R.id.lv)
    void onItemClick(int position) {
        Intent intent = new Intent(this, MyShowActivity.class);
        // The whole entry travels as the show extra, which requires ContentBean to be Serializable
        // or Parcelable.
        intent.putExtra("show", list.get(position));
        startActivity(intent);
    }

    @OnClick(R.id.iv_back)
    void back() {
        finish();
    }
}
