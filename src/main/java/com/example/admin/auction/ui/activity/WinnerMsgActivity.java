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
import com.example.admin.auction.bean.WinnerMsg;
import com.example.admin.auction.net.NetworkApi;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * All winning notices (WINNER_MSG); tapping an unread one marks it read (WINNER_MSG_ISREAD).
 */
public class WinnerMsgActivity extends Activity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.lv)
    ListView lv;
    private int uid;
    private String jwt;
    private List<WinnerMsg.ContentBean> list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        ButterKnife.bind(this);
        tvTitle.setText("中奖消息");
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
                .url(NetworkApi.winnerMsg())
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
                        WinnerMsg winnerMsg = new Gson().fromJson(response, WinnerMsg.class);
                        if (winnerMsg.getStatus() == 0) {
                            list = winnerMsg.getContent() == null ? new ArrayList<WinnerMsg.ContentBean>() : winnerMsg.getContent();
                            List<String> rows = new ArrayList<>();
                            for (WinnerMsg.ContentBean m : list) {
                                rows.add((m.getIs_read() == 0 ? "[未读] " : "") + "恭喜您成功竞拍到" + m.getHit_shelves_name()
                                        + ",请在3天内以成交价格" + m.getCur_price() + "购买商品。");
                            }
                            lv.setAdapter(new ArrayAdapter<>(WinnerMsgActivity.this, android.R.layout.simple_list_item_1, rows));
                        } else if (winnerMsg.getStatus() == 12) {
                            saveJwt(winnerMsg.getStr());
                            initData(winnerMsg.getStr());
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
                .url(NetworkApi.winnerMsgIsread())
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
                            initData(WinnerMsgActivity.this.jwt);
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
