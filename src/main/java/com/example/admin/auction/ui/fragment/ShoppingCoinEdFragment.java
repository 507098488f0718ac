/*
 * Lists a user's products with shopping coins for one status, fetched with the uid and token
 * passed in as arguments. getInstance and withArguments put uid and jwt in the fragment's
 * arguments, onCreateView reads them back, and every onResume refetches up to 100 rows from index
 * 0. A subclass changes only listStatus(), as ShoppingCoinDefaultFragment does with 1. A status 12
 * reply carries a replacement token that is stored, after which the request is repeated with it.
 */
package com.example.admin.auction.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.ShoppingCoinList;
import com.example.admin.auction.net.NetworkApi;
import com.example.admin.auction.ui.activity.ShoppingCoinDetialActivity;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Tab "可用购物币": the products whose shopping coins can still be used (DEFAULT_PRODUCT_LIST
 * status 0). A row opens ShoppingCoinDetialActivity.
 */
public class ShoppingCoinEdFragment extends Fragment {
    private ListView lv;
    private int uid;
    private String jwt;
    /**
     * Replaced on each successful reply; row clicks index into it, so it must match the rows the
     * adapter shows.
     */
    private List<ShoppingCoinList.ContentBean> list = new ArrayList<>();

    public static Fragment getInstance(int uid, String jwt) {
        return withArguments(new ShoppingCoinEdFragment(), uid, jwt);
    }

    /**
     * Shared by the subclasses' getInstance, so every tab uses the same argument keys that
     * onCreateView reads.
     */
    static Fragment withArguments(Fragment fragment, int uid, String jwt) {
        Bundle bundle = new Bundle();
        bundle.putInt("uid", uid);
        bundle.putString("jwt", jwt);
        fragment.setArguments(bundle);
        return fragment;
    }

    /** DEFAULT_PRODUCT_LIST status this tab lists. */
    int listStatus() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_shopping_coin, container, false);
        // Arguments must have been set through getInstance, or getArguments() is null here.
        uid = getArguments().getInt("uid");
        jwt = getArguments().getString("jwt");
        lv = mView.findViewById(R.id.lv);
        lv.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(getActivity(), ShoppingCoinDetialActivity.class);
            // Passes the tapped product's pk and the bean itself to the detail activity.
            intent.putExtra("hitShelvesPk", list.get(position).getHit_shelves_pk());
            intent.putExtra("auctionList", list.get(position));
            startActivity(intent);
        });
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        initData(jwt);
    }

    private void initData(String jwt) {
        OkHttpUtils.get()
                .url(NetworkApi.defaultProductList())
                .addParams("uid", String.valueOf(uid))
                .addParams("status", String.valueOf(listStatus()))
                .addParams("startIndex", String.valueOf(0))
                .addParams("capacity", String.valueOf(100))
                .addHeader("Authorization", jwt == null ? "" : jwt)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A reply that arrives after the fragment has left its activity is
                        // dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        ShoppingCoinList coinList = new Gson().fromJson(response, ShoppingCoinList.class);
                        // Any status other than 0 and 12 leaves the rows as they were.
                        if (coinList.getStatus() == 0) {
                            // A null content becomes an empty list, which clears the rows.
                            list = coinList.getContent() == null ? new ArrayList<ShoppingCoinList.ContentBean>() : coinList.getContent();
                            List<String> rows = new ArrayList<>();
                            for (ShoppingCoinList.ContentBean c : list) {
                                // The refund is cut to an int: 12.8 shows as 12购物币.
                                rows.add(c.getHit_shelves_name() + "\n" + (int) c.getTotalRefund() + "购物币");
                            }
                            lv.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
                        } else if (coinList.getStatus() == 12) {
                            // The reply's str becomes the new token in the field and in the login
                            // preferences, then the same request is sent with it; commit writes
                            // the preference synchronously.
                            ShoppingCoinEdFragment.this.jwt = coinList.getStr();
                            getActivity().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("jwt", coinList.getStr()).commit();
                            initData(coinList.getStr());
                        }
                    }
                });
    }
}
