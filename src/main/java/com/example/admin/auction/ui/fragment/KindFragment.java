/*
 * Category tab built on ProductGridFragment: it fetches the category list once, labels the radio
 * buttons with it, and sends the checked category's pk as categoryPk in every product request.
 * Checking a tab resets the paging and reloads; load() waits until a tab is checked, so the resume
 * load that comes before the categories arrive is skipped.
 */
package com.example.admin.auction.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.ProductKind;
import com.example.admin.auction.net.NetworkApi;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Auction categories tab: one tab (rb_0..rb_9 of fragment_kind) per category, the checked one's
 * products below, with pull to refresh / load more.
 */
public class KindFragment extends ProductGridFragment {
    private RadioGroup rgKind;
    private ProductKind productKind;
    /**
     * pk of the checked category; 0 until a tab is checked, and request() sends it as it is.
     */
    private int categoryPk;

    @Override
    protected int layout() {
        return R.layout.fragment_kind;
    }

    @Override
    protected GetBuilder request() {
        return OkHttpUtils.get().url(NetworkApi.productList()).addParams("categoryPk", String.valueOf(categoryPk));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first creation wires the group and fetches the categories; later calls return
        // the kept view.
        if (mView == null) {
            super.onCreateView(inflater, container, savedInstanceState);
            rgKind = mView.findViewById(R.id.rg_kind);
            rgKind.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    // The tab's position is used as the index into the fetched categories.
                    int i = radioGroup.indexOfChild(radioGroup.findViewById(checkedId));
                    categoryPk = productKind.getContent().get(i).getPk();
                    reset();
                }
            });
            OkHttpUtils.get().url(NetworkApi.productKind()).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    productKind = new Gson().fromJson(response, ProductKind.class);
                    // An error status or an empty list leaves the tabs as in the layout with none
                    // checked, so no products load.
                    if (productKind.getStatus() == 0 && !productKind.getContent().isEmpty()) {
                        for (int i = 0; i < rgKind.getChildCount(); i++) {
                            RadioButton rb = (RadioButton) rgKind.getChildAt(i);
                            // Example: with 4 categories rb_0 to rb_3 get their names and the
                            // other buttons are hidden; categories beyond the last button are not
                            // shown.
                            if (i < productKind.getContent().size()) {
                                rb.setText(productKind.getContent().get(i).getCategory_name());
                                rb.setVisibility(View.VISIBLE);
                            } else {
                                rb.setVisibility(View.GONE);
                            }
                        }
                        // Checking the first tab runs the listener above, which sets categoryPk
                        // and loads that category's first 10 products.
                        rgKind.check(R.id.rb_0);
                    }
                }
            });
        }
        return mView;
    }

    /** Products load once a category tab is checked. */
    @Override
    protected void load() {
        // -1 means no button is checked yet.
        if (rgKind.getCheckedRadioButtonId() != -1) {
            super.load();
        }
    }
}
