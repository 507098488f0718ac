/*
 * Shows the product's pictures on the first detail page. When its view is created it fetches the
 * product detail for the pk of the hosting CommodityDetialActivity, then adds one full-width
 * ImageView per picture name to ll_pics and lets Picasso fill each one.
 */
package com.example.admin.auction.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.ProductDetial;
import com.example.admin.auction.net.NetworkApi;
import com.example.admin.auction.ui.activity.CommodityDetialActivity;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

//商品图片（详情页第1页）
public class DetialShowFragment extends Fragment {

    private LinearLayout llPics;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_detial_show, container, false);
        llPics = mView.findViewById(R.id.ll_pics);
        // The host must be CommodityDetialActivity; the fetch starts with each new view, so the
        // pictures reload whenever the view is rebuilt.
        initData(((CommodityDetialActivity) getActivity()).getPk());
        return mView;
    }

    private void initData(int pk) {
        OkHttpUtils.get().url(NetworkApi.productDetialUrl())
                .addParams("onShelvesPk", String.valueOf(pk))
                .build()
                .execute(new StringCallback() {
                    // Errors are ignored and the page stays empty.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ProductDetial productDetial = new Gson().fromJson(response, ProductDetial.class);
                        // getActivity is needed as the ImageViews' context and is null once the
                        // fragment has left its activity.
                        if (productDetial.getStatus() == 0 && productDetial.getContent().getThumbnailVolumn() != null && getActivity() != null) {
                            // Cleared first so a second reply does not add the pictures twice.
                            llPics.removeAllViews();
                            // thumbnailVolumn is a comma-separated list of names: "a.jpg,b.jpg"
                            // gives two images, in that order.
                            for (String name : productDetial.getContent().getThumbnailVolumn().split(",")) {
                                ImageView iv = new ImageView(getActivity());
                                // With width MATCH_PARENT and height WRAP_CONTENT, this lets each
                                // image keep its aspect ratio.
                                iv.setAdjustViewBounds(true);
                                llPics.addView(iv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                Picasso.with(getActivity()).load(NetworkApi.imageUrl(name)).into(iv);
                            }
                        }
                    }
                });
    }
}
