/*
 * Shows the past deals of the product open in CommodityDetialActivity as a plain text list. The
 * live instance sits in a static field from onCreateView to onDestroyView, and the static
 * recvMessage is the only way a load starts: it takes the product pk from
 * CommodityDetialActivity.instance and asks for the first capacity records.
 */
package com.example.admin.auction.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.AuctionHistory;
import com.example.admin.auction.net.NetworkApi;
import com.example.admin.auction.ui.activity.CommodityDetialActivity;
import com.example.admin.auction.widget.MyListView;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

//往期成交（详情页第2页）
public class DetialLeftLvFragment extends Fragment {

    /**
     * The fragment whose view is alive; recvMessage reloads it and does nothing while it is null.
     */
    private static DetialLeftLvFragment fragment;
    private MyListView lv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_detial_left_lv, container, false);
        lv = mView.findViewById(R.id.lv);
        // Registers this instance so recvMessage can reach it; a later view replaces the earlier
        // one.
        fragment = this;
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared only while it still points here, so a newer fragment's registration is kept.
        if (fragment == this) {
            fragment = null;
        }
    }

    //加载当前商品的往期成交记录，capacity为条数
    public static void recvMessage(int capacity) {
        // A call before the view exists, or with no open detail activity, does nothing and is not
        // retried.
        if (fragment != null && CommodityDetialActivity.instance != null) {
            fragment.initData(CommodityDetialActivity.instance.getPk(), capacity);
        }
    }

    /**
     * Requests capacity records from index 0 for product pk; an error leaves the list as it was.
     */
    private void initData(int pk, int capacity) {
        OkHttpUtils.get().url(NetworkApi.winnerRecord())
                .addParams("hitShelvesPk", String.valueOf(pk))
                .addParams("startIndex", String.valueOf(0))
                .addParams("capacity", String.valueOf(capacity))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        AuctionHistory winnerRecord = new Gson().fromJson(response, AuctionHistory.class);
                        // getActivity is checked because the adapter needs a context and the reply
                        // may arrive after the fragment has left its activity.
                        if (winnerRecord.getStatus() == 0 && winnerRecord.getContent() != null && getActivity() != null) {
                            List<String> rows = new ArrayList<>();
                            for (AuctionHistory.ContentBean c : winnerRecord.getContent()) {
                                // Example: period 3, nickname A and price 12 give "第3期  A  成交价￥12"
                                // with the bid time on a second line.
                                rows.add("第" + c.getPeriod() + "期  " + c.getNickname() + "  成交价￥" + c.getCur_price() + "\n" + c.getBid_time());
                            }
                            // A new adapter on each reply replaces the rows rather than appending
                            // to them.
                            lv.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
                        }
                    }
                });
    }
}
