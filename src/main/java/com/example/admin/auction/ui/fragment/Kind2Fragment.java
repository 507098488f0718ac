/*
 * Shows a list of products split into up to ten category tabs, filled from two server endpoints.
 * onCreateView fetches the list of kinds, then labels and reveals one radio button per kind, then
 * loads the first tab. onResume reads the user id and hooks tab changes to fresh list requests.
 * Pull-to-refresh and load-more go through refreshData and loadMoreData, which branch on the
 * current tab index. Every path writes into one shared list shown by a single adapter, and sets
 * any leftMillisecond above 20000 to 5000. Per-tab capacity counters record how far each tab has
 * paged, and the categoryPk for tabs 1..9 comes from the stored kinds response.
 */
package com.example.admin.auction.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.admin.auction.R;
import com.example.admin.auction.adapter.Main2AuctionAdapter;
import com.example.admin.auction.bean.ProductKind;
import com.example.admin.auction.bean.ProductList;
import com.example.admin.auction.net.NetworkApi;
import com.google.gson.Gson;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Keeps its state in fields that the network callbacks read and write after the request that
 * started them: tag, productKind, uid, list, adapter1 and the capacity counters. The steps run in
 * a fixed order. onCreateView creates the views and adapter and sends the kinds request. onResume
 * sets uid and attaches the tab listener. Refresh, load-more and tab switches for tabs 1..9 read
 * productKind.getContent() when the request is built, not when the reply arrives.
 */
public class Kind2Fragment extends Fragment implements View.OnClickListener{
    /**
     * Root view inflated in onCreateView and returned from it. The child views are looked up
     * through it once, right after inflation.
     */
    private View mView;
    /**
     * Field used as the loop counter when the kinds callback labels the tab buttons. After that
     * loop it holds the number of categories. The load-more loops declare their own local i, which
     * shadows this field inside them.
     */
    private int i;
    /**
     * User id sent as the uid parameter of every product list request. It stays 0 until onResume
     * first reads it, and it is read again on each resume.
     */
    private int uid;
    /**
     * Index of the checked tab, 0..9. refreshData and loadMoreData branch on it, and for tabs 1..9
     * it also indexes productKind's content to pick the categoryPk.
     */
    private int tag = 0;//判断点击的哪个分类

    /**
     * A single ListView serves every tab. A tab switch changes the contents of list and notifies
     * the adapter; the view itself is not swapped.
     */
    private ListView lv1;

    /**
     * Adapter built over list. Every path changes list in place and then calls
     * notifyDataSetChanged on this adapter, and that call is how new rows reach the screen. The
     * first-load callback and the null branches replace it with a new adapter over the same list.
     */
    private Main2AuctionAdapter adapter1;
    /**
     * The one backing list for all tabs. Tab switches and refreshes clear it and refill it, and
     * load-more appends to it. Every adapter built here receives this same object, and the field
     * is assigned only at its declaration, so the in-place changes are always the ones the adapter
     * reads.
     */
    private List<ProductList.ContentBean> list = new ArrayList<>();
    /**
     * Group holding the category buttons rb_0..rb_9. The kinds callback labels its children by
     * position, and the listener attached in onResume turns a checked change into a product list
     * request.
     */
    private RadioGroup rgKind;
    /**
     * Pull-to-refresh container around the list. Each refresh reply calls finishRefresh on it.
     * Each load-more reply, and each load-more refused by the 200 limit, calls finishLoadMore to
     * close the gesture.
     */
    private PullToRefreshLayout ptrl;

    //分类实体类对象
    private ProductKind productKind;
    //为每个分类对应的加载更多变量。
    //----------------------------------------------------------------------
    private int capacity0 = 10;
    /**
     * Each capacityN (capacity0 above included) counts the items fetched so far for tab N and
     * starts at one page of 10. loadMoreData adds 10 and asks for the page at startIndex
     * capacityN-10. refreshData asks again from 0 with capacityN items, so a refresh after two
     * load-mores (capacity 30) reloads all 30 in one request. These counters are kept when the
     * user switches tabs, and a tab switch asks for capacityN items as a refresh does.
     */
    private int capacity1 = 10;
    private int capacity2 = 10;
    private int capacity3 = 10;
    private int capacity4 = 10;
    private int capacity5 = 10;
    private int capacity6 = 10;
    private int capacity7 = 10;
    private int capacity8 = 10;
    private int capacity9 = 10;
    private int capacity10 = 10;
    //----------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself. Passing true would attach the view a second time.
        mView = inflater.inflate(R.layout.fragment_kind,container,false);
        rgKind = (RadioGroup) mView.findViewById(R.id.rg_kind);
        lv1 = (ListView) mView.findViewById(R.id.lv1);
        // Set up before any load, so refresh and load-more always have an adapter to notify.
        adapter1 = new Main2AuctionAdapter(getActivity(), list);
        lv1.setAdapter(adapter1);
        ptrl = (PullToRefreshLayout) mView.findViewById(R.id.ptrl);
        ptrl.setAllHeight(10);
        // Both callbacks pass the field tag as it stands when the gesture happens, so they act on
        // whichever tab was checked last. That can be a tab whose own list reply has not arrived
        // yet.
        ptrl.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                //下拉刷新
                refreshData(tag);
            }

            @Override
            public void loadMore() {
                //加载更多
                loadMoreData(tag);
            }
        });
        // 获取产品类型列表
        OkHttpUtils
                .get()
                .url(NetworkApi.mjbProductKind())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    // Parses the kinds reply into the productKind field. Tab switches, refreshes
                    // and load-mores for tabs 1..9 read its content later to find their
                    // categoryPk, by position.
                    @Override
                    public void onResponse(String response, int id) {
                        // Logs the raw kinds reply under the tag TAG before parsing it.
                        Log.d("TAG", "productKind" + response);
                        productKind = (new Gson().fromJson(response, ProductKind.class));
                        // A non-zero status skips both the labelling and the first list request.
                        // Every tab button keeps its layout state and the list stays empty.
                        if (productKind.getStatus() == 0) {
                            // Labels and shows tab i with category i by child position. rgKind's
                            // first children must be RadioButtons in rb_0..rb_9 order, at least as
                            // many as there are categories. A missing child returns null and
                            // setText throws. Buttons past the category count stay hidden as in
                            // the layout, so no tab without a category can be checked.
                            for (i = 0; i < productKind.getContent().size(); i++) {
                                RadioButton rbChild = (RadioButton) rgKind.getChildAt(i);
                                // Names go to buttons by position. With three kinds, children 0, 1
                                // and 2 get the category names of content entries 0, 1 and 2, in
                                // that order. The same positions are later used to find each tab's
                                // pk.
                                rbChild.setText(productKind.getContent().get(i).getCategory_name());
                                rbChild.setVisibility(View.VISIBLE);
                            }
                            // check fires the onCheckedChanged listener only when rb_0 is not
                            // already the checked id. The request that follows loads the first
                            // category in either case. That request sends categoryPk 0 and a fixed
                            // capacity of 10 rather than capacity0, with startIndex 0.
                            rgKind.check(R.id.rb_0);
                            // 获取分类的商品列表（默认类型）
                            OkHttpUtils
                                    .get()
                                    .url(NetworkApi.mjbProductKindList())
                                    .addParams("uid", String.valueOf(uid))
                                    .addParams("startIndex", "0")
                                    .addParams("capacity","10")
                                    .addParams("ios_package_identifier","1")
                                    .addParams("categoryPk", String.valueOf(0))
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {

                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            // A reply after the fragment left its activity has
                                            // nothing to show.
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            // Parsing happens only after the activity check, so a
                                            // reply that arrives after the fragment has detached
                                            // never touches list, adapter1 or lv1.
                                            ProductList productList = (new Gson().fromJson(response, ProductList.class));
                                            // list is cleared before the status is tested. With a
                                            // non-zero status it stays empty, and the else branch
                                            // below then shows an empty list for the first tab.
                                            list.clear();
                                            if (productList.getStatus() == 0) {
                                                list.addAll(productList.getContent());
                                                // Caps long countdowns on the first page. An item
                                                // with leftMillisecond 60000 is set to 5000, while
                                                // items at 20000 or 19999 keep their value, since
                                                // the test is strictly greater than 20000.
                                                for (ProductList.ContentBean content : list) {
                                                    if (content.getLeftMillisecond() > 20000) {
                                                        content.setLeftMillisecond(5000);
                                                    }
                                                }
                                                // Always builds a new adapter here and replaces the
                                                // one in use, while the tab branches reuse adapter1.
                                                adapter1 = new Main2AuctionAdapter(getActivity(), list);
                                                lv1.setAdapter(adapter1);
                                            } else {
                                                adapter1.notifyDataSetChanged();
                                            }
                                        }
                                    });
                        }

                    }
                });
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, before any reply uses it, so a login made meanwhile applies to the
        // next request. Falls back to 0 when the "login" preferences hold no uid.
        uid = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE).getInt("uid",0);

        // RadioGroup的点击事件
        rgKind.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                // Logs the checked view id on every change, including the change made by the check
                // call in the kinds callback.
                Log.d("TAG", "onCheckedChanged" + checkedId);

                // Each branch sets tag before sending, so a refresh or load-more started before
                // the response arrives already targets the new tab. Every branch asks for
                // startIndex 0 and as many items as that tab's capacity counter holds, so the
                // next load-more goes on after them.
                if (checkedId == R.id.rb_0){
                    // Tab 0 takes categoryPk from tag itself, which is 0 here. This branch never
                    // reads productKind, so it works even before the kinds reply has arrived.
                    tag = 0;
                    // Example: after two load-mores on tab 0, capacity0 is 30. Coming back to this
                    // tab then sends startIndex 0, capacity 30 and refills all 30 rows in one
                    // reply.
                    OkHttpUtils
                            .get()
                            .url(NetworkApi.mjbProductKindList())
                            .addParams("uid", String.valueOf(uid))
                            .addParams("startIndex", "0")
                            .addParams("capacity", String.valueOf(capacity0))
                            .addParams("ios_package_identifier","1")
                            .addParams("categoryPk", String.valueOf(tag))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    // Writes into the list that every tab shares. When several tab
                                    // requests are in flight, the reply that arrives last decides
                                    // what the list shows.
                                    ProductList productList = (new Gson().fromJson(response, ProductList.class));
                                    list.clear();
                                    if (productList.getStatus() == 0) {
                                        list.addAll(productList.getContent());
                                        // Same cap as the first load: leftMillisecond above 20000
                                        // becomes 5000. Unlike refreshData, the tab-switch path
                                        // leaves each item's tag flag as it was parsed.
                                        for (ProductList.ContentBean content : list) {
                                            if (content.getLeftMillisecond() > 20000) {
                                                content.setLeftMillisecond(5000);
                                            }
                                        }
                                        // adapter1 is set up in onCreateView; it is notified, since
                                        // the list is the same object.
                                        if (adapter1 == null) {

                                            adapter1 = new Main2AuctionAdapter(getActivity(), list);
                                            lv1.setAdapter(adapter1);

                                        } else {
                                            adapter1.notifyDataSetChanged();
                                        }
                                    } else {
                                        // A non-zero status reaches this line after the list has
                                        // been cleared, so tab 0 then shows no rows.
                                        adapter1.notifyDataSetChanged();
                                    }
                                }
                            });
                }else if (checkedId == R.id.rb_1){
                    // Tabs 1..9 send the pk of productKind's content entry at index tag. Their
                    // buttons show only once the kinds response has labelled them.
                    tag = 1;
                    // categoryPk is the pk of productKind.getContent().get(1). The index is the
                    // field tag, which was set to 1 on the line above.
                    OkHttpUtils
                            .get()
                            .url(NetworkApi.mjbProductKindList())
                            .addParams("uid", String.valueOf(uid))
                            .addParams("startIndex", "0")
                            .addParams("capacity", String.valueOf(capacity1))
                            .addParams("ios_package_identifier","1")
                            .addParams("categoryPk", String.valueOf(productKind.getContent().get(tag).getPk()))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    // Logs the raw tab 1 reply. No other tab-switch branch logs
                                    // its reply.
                                    Log.d("TAG", "productListUrl" + response);
                                    ProductList productList = (new Gson().fromJson(response, ProductList.class));
                                    // list is cleared before the status test. With a non-zero
                                    // status the notify below shows an empty list for tab 1.
                                    list.clear();
                                    if (productList.getStatus() == 0) {
                                        list.addAll(productList.getContent());
                                        // Items with leftMillisecond above 20000 are set to 5000
                                        // before the adapter sees them. An item at exactly 20000
                                        // keeps its value.
                                        for (ProductList.ContentBean content : list) {
                                            if (content.getLeftMillisecond() > 20000) {
                                                content.setLeftMillisecond(5000);
                                            }
                                        }
                                    }
                                    // This step runs whatever the status, so both a filled list
                                    // and an emptied list reach the screen. The tab 0 branch
                                    // reaches the same result with its explicit else.
                                    if (adapter1 == null) {

                                        adapter1 = new Main2AuctionAdapter(getActivity(), list);
                                        lv1.setAdapter(adapter1);

                                    } else {
                                        adapter1.notifyDataSetChanged();
                                    }

                                }
                            });
                }else if (checkedId == R.id.rb_2){
                    // Tab 2 asks for capacity2 items from index 0 of content entry 2. With
                    // capacity2 at 20 after one load-more, the request carries capacity 20.
                    tag = 2;
                    OkHttpUtils
                            .get()
                            .url(NetworkApi.mjbProductKindList())
                            .addParams("uid", String.valueOf(uid))
                            .addParams("startIndex", "0")
                            .addParams("capacity", String.valueOf(capacity2))
                            .addParams("ios_package_identifier","1")
                            .addParams("categoryPk", String.valueOf(productKind.getContent().get(tag).getPk()))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    ProductList productList = (new Gson().fromJson(response, ProductList.class));
                                    list.clear();
                                    if (productList.getStatus() == 0) {
                                        list.addAll(productList.getContent());
                                        for (ProductList.ContentBean content : list) {
                                            if (content.getLeftMillisecond() > 20000) {
                                                content.setLeftMillisecond(5000);
                                            }
                                        }
                                    }
                                    if (adapter1 == null) {

                                        adapter1 = new Main2AuctionAdapter(getActivity(), list);
                                        lv1.setAdapter(adapter1);

                                    } else {
                                        adapter1.notifyDataSetChanged();
                                    }

                                }
                            });
                }else if (checkedId == R.id.rb_3){
                    // Tab 3 reads content entry 3, so it needs at least four kinds. With fewer
                    // kinds, rb_3 is never made visible by the labelling loop.
                    tag = 3;
                    OkHttpUtils
                            .get()
                            .url(NetworkApi.mjbProductKindList())
                            .addParams("uid", String.valueOf(uid))
                            .addParams("startIndex", "0")
                            .addParams("capacity", String.valueOf(capacity3))
                            .addParams("ios_package_identifier","1")
                            .addParams("categoryPk", String.valueOf(productKind.getContent().get(tag).getPk()))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    ProductList productList = (new Gson().fromJson(response, ProductList.class));
                                    list.clear();
                                    if (productList.getStatus() == 0) {
                                        list.addAll(productList.getContent());
                                        for (ProductList.ContentBean content : list) {
                                            if (content.getLeftMillisecond() > 20000) {
                                                content.setLeftMillisecond(5000);
                                            }
                                        }
                                    }
                                    if (adapter1 == null) {

                                        adapter1 = new Main2AuctionAdapter(getActivity(), list);
                                        lv1.setAdapter(adapter1);

                                    } else {
                                        adapter1.notifyDataSetChanged();
                                    }

                                }
                            });
                }else if (checkedId == R.id.rb_4){
                    // A tab switch keeps startIndex at 0. A tab paged to capacity4 = 50 therefore
                    // reloads all 50 items of content entry 4 in one reply.
                    tag = 4;
                    OkHttpUtils
                            .get()
                            .url(NetworkApi.mjbProductKindList())
                            .addParams("uid", String.valueOf(uid))
                            .addParams("startIndex", "0")
                            .addParams("capacity", String.valueOf(capacity4))
                            .addParams("ios_package_identifier","1")
                            .addParams("categoryPk", String.valueOf(productKind.getContent().get(tag).getPk()))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    ProductList productList = (new Gson().fromJson(response, ProductList.class));
                                    list.clear();
                                    if (productList.getStatus() == 0) {
                                        list.addAll(productList.getContent());
                                        for (ProductList.ContentBean content : list) {
                                            if (content.getLeftMillisecond() > 20000) {
                                                content.setLeftMillisecond(5000);
                                            }
                                        }
                                    }
                                    if (adapter1 == null) {

                                        adapter1 = new Main2AuctionAdapter(getActivity(), list);
                                        lv1.setAdapter(adapter1);

                                    } else {
                                        adapter1.notifyDataSetChanged();
                                    }

                                }
                            });
                }else if (checkedId == R.id.rb_5){
                    // Tab 5 follows the same steps as tab 4, using capacity5 and content entry 5.
                    // The switch itself does not reset capacity5.
                    tag = 5;
                    OkHttpUtils
                            .get()
                            .url(NetworkApi.mjbProductKindList())
                            .addParams("uid", String.valueOf(uid))
                            .addParams("startIndex", "0")
                            .addParams("capacity", String.valueOf(capacity5))
                            .addParams("ios_package_identifier","1")
                            .addParams("categoryPk", String.valueOf(productKind.getContent().get(tag).getPk()))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    ProductList productList = (new Gson().fromJson(response, ProductList.class));
                                    list.clear();
                                    if (productList.getStatus() == 0) {
                                        list.addAll(productList.getContent());
                                        for (ProductList.ContentBean content : list) {
                                            if (content.getLeftMillisecond() > 20000) {
                                                content.setLeftMillisecond(5000);
                                            }
                                        }
                                    }
                                    if (adapter1 == null) {

                                        adapter1 = new Main2AuctionAdapter(getActivity(), list);
                                        lv1.setAdapter(adapter1);

                                    } else {
                                        adapter1.notifyDataSetChanged();
                                    }

                                }
                            });
                }else if (checkedId == R.id.rb_6){
                    // Tab 6 sends the pk field of content entry 6 as categoryPk, not the index 6
                    // itself. Only tab 0 sends its index directly.
                    tag = 6;
                    OkHttpUtils
                            .get()
                            .url(NetworkApi.mjbProductKindList())
                            .addParams("uid", String.valueOf(uid))
                            .addParams("startIndex", "0")
                            .addParams("capacity", String.valueOf(capacity6))
                            .addParams("ios_package_identifier","1")
                            .addParams("categoryPk", String.valueOf(productKind.getContent().get(tag).getPk()))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    ProductList productList = (new Gson().fromJson(response, ProductList.class));
                                    list.clear();
                                    if (productList.getStatus() == 0) {
                                        list.addAll(productList.getContent());
                                        for (ProductList.ContentBean content : list) {
                                            if (content.getLeftMillisecond() > 20000) {
                                                content.setLeftMillisecond(5000);
                                            }
                                        }
                                    }
                                    if (adapter1 == null) {

                                        adapter1 = new Main2AuctionAdapter(getActivity(), list);
                                        lv1.setAdapter(adapter1);

                                    } else {
                                        adapter1.notifyDataSetChanged();
                                    }

                                }
                            });
                }else if (checkedId == R.id.rb_7){
                    // capacity7 keeps its value from earlier visits. It is 10 if tab 7 was never
                    // paged, so the request then carries capacity 10.
                    tag = 7;
                    OkHttpUtils
                            .get()
                            .url(NetworkApi.mjbProductKindList())
                            .addParams("uid", String.valueOf(uid))
                            .addParams("startIndex", "0")
                            .addParams("capacity", String.valueOf(capacity7))
                            .addParams("ios_package_identifier","1")
                            .addParams("categoryPk", String.valueOf(productKind.getContent().get(tag).getPk()))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    ProductList productList = (new Gson().fromJson(response, ProductList.class));
                                    list.clear();
                                    if (productList.getStatus() == 0) {
                                        list.addAll(productList.getContent());
                                        for (ProductList.ContentBean content : list) {
                                            if (content.getLeftMillisecond() > 20000) {
                                                content.setLeftMillisecond(5000);
                                            }
                                        }
                                    }
                                    if (adapter1 == null) {

                                        adapter1 = new Main2AuctionAdapter(getActivity(), list);
                                        lv1.setAdapter(adapter1);

                                    } else {
                                        adapter1.notifyDataSetChanged();
                                    }

                                }
                            });
                }else if (checkedId == R.id.rb_8){
                    // Tab 8 builds the same request shape, reading content entry 8 and capacity8,
                    // and fills the shared list as the other tabs do.
                    tag = 8;
                    OkHttpUtils
                            .get()
                            .url(NetworkApi.mjbProductKindList())
                            .addParams("uid", String.valueOf(uid))
                            .addParams("startIndex", "0")
                            .addParams("capacity", String.valueOf(capacity8))
                            .addParams("ios_package_identifier","1")
                            .addParams("categoryPk", String.valueOf(productKind.getContent().get(tag).getPk()))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    ProductList productList = (new Gson().fromJson(response, ProductList.class));
                                    list.clear();
                                    if (productList.getStatus() == 0) {
                                        list.addAll(productList.getContent());
                                        for (ProductList.ContentBean content : list) {
                                            if (content.getLeftMillisecond() > 20000) {
                                                content.setLeftMillisecond(5000);
                                            }
                                        }
                                    }
                                    if (adapter1 == null) {

                                        adapter1 = new Main2AuctionAdapter(getActivity(), list);
                                        lv1.setAdapter(adapter1);

                                    } else {
                                        adapter1.notifyDataSetChanged();
                                    }

                                }
                            });
                }else if (checkedId == R.id.rb_9){
                    // This is the last branch. A checked id outside rb_0..rb_9 matches no branch,
                    // sends nothing and leaves tag as it was.
                    tag = 9;
                    OkHttpUtils
                            .get()
                            .url(NetworkApi.mjbProductKindList())
                            .addParams("uid", String.valueOf(uid))
                            .addParams("startIndex", "0")
                            .addParams("capacity", String.valueOf(capacity9))
                            .addParams("ios_package_identifier","1")
                            .addParams("categoryPk", String.valueOf(productKind.getContent().get(tag).getPk()))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    ProductList productList = (new Gson().fromJson(response, ProductList.class));
                                    list.clear();
                                    if (productList.getStatus() == 0) {
                                        list.addAll(productList.getContent());
                                        for (ProductList.ContentBean content : list) {
                                            if (content.getLeftMillisecond() > 20000) {
                                                content.setLeftMillisecond(5000);
                                            }
                                        }
                                    }
                                    // The adapter is notified even when the status is non-zero.
                                    // Because the list was cleared above, tab 9 then shows no
                                    // rows.
                                    if (adapter1 == null) {

                                        adapter1 = new Main2AuctionAdapter(getActivity(), list);
                                        lv1.setAdapter(adapter1);

                                    } else {
                                        adapter1.notifyDataSetChanged();
                                    }

                                }
                            });
                }
            }
        });
    }




    // 下拉刷新
    private void refreshData(int tag){
        // Pull-to-refresh for the current tab. It refetches items 0..capacityN-1 in one request,
        // so the list keeps the length reached by load-more: capacity3 = 40 sends startIndex 0,
        // capacity 40. Every branch calls adapter1.notifyDataSetChanged with no null check, on the
        // adapter set up in onCreateView or by a later load.
        if (tag == 0){
            // The parameter tag shadows the field. Both refresh callbacks pass the field, so the
            // two hold the same value when the call is made. Tab 0 sends it directly as
            // categoryPk.
            OkHttpUtils
                    .get()
                    .url(NetworkApi.mjbProductKindList())
                    .addParams("uid", String.valueOf(uid))
                    .addParams("startIndex", "0")
                    .addParams("capacity", String.valueOf(capacity0))
                    .addParams("ios_package_identifier","1")
                    .addParams("categoryPk", String.valueOf(tag))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // finishRefresh runs before parsing, so the pull gesture ends whatever
                            // status the reply carries.
                            ptrl.finishRefresh();
                            ProductList productList = (new Gson().fromJson(response, ProductList.class));
                            // The list is cleared before the status test. A non-zero status
                            // therefore refreshes tab 0 to an empty list.
                            list.clear();
                            if (productList.getStatus() == 0) {
                                list.addAll(productList.getContent());
                                for (ProductList.ContentBean content : list) {
                                    // Same cap as elsewhere: above 20000 becomes 5000. A capped
                                    // item also gets its tag flag set to false here.
                                    if (content.getLeftMillisecond() > 20000) {
                                        content.setLeftMillisecond(5000);
                                        content.setTag(false);
                                    }
                                }
                            }
                            // After that, every item in list gets setTag(false), capped or not.
                            // This step sits outside the status test, and with a non-zero status
                            // it loops over an empty list.
                            for (ProductList.ContentBean content : list) {
                                content.setTag(false);
                            }
                            adapter1.notifyDataSetChanged();
                        }
                    });
        }else if (tag == 1){
            // Tab 1 refreshes with its own category and counter capacity1.
            OkHttpUtils
                    .get()
                    .url(NetworkApi.mjbProductKindList())
                    .addParams("uid", String.valueOf(uid))
                    .addParams("startIndex", "0")
                    .addParams("capacity", String.valueOf(capacity1))
                    .addParams("ios_package_identifier","1")
                    .addParams("categoryPk", String.valueOf(productKind.getContent().get(tag).getPk()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // Logs the raw tab 1 refresh reply before finishRefresh and parsing.
                            Log.d("TAG", "productListUrl" + response);

                            ptrl.finishRefresh();
                            ProductList productList = (new Gson().fromJson(response, ProductList.class));
                            list.clear();
                            if (productList.getStatus() == 0) {
                                list.addAll(productList.getContent());
                                for (ProductList.ContentBean content : list) {
                                    if (content.getLeftMillisecond() > 20000) {
                                        content.setLeftMillisecond(5000);
                                        content.setTag(false);
                                    }
                                }
                            }
                            // As on tab 0, every remaining item gets setTag(false) after the
                            // status test, whether or not its time was capped.
                            for (ProductList.ContentBean content : list) {
                                content.setTag(false);
                            }
                            adapter1.notifyDataSetChanged();
                        }
                    });
        }else if (tag == 2){
            // Example: with capacity2 at 30, this asks for startIndex 0 and capacity 30, and the
            // reply replaces all rows of tab 2.
            OkHttpUtils
                    .get()
                    .url(NetworkApi.mjbProductKindList())
                    .addParams("uid", String.valueOf(uid))
                    .addParams("startIndex", "0")
                    .addParams("capacity", String.valueOf(capacity2))
                    .addParams("ios_package_identifier","1")
                    .addParams("categoryPk", String.valueOf(productKind.getContent().get(tag).getPk()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            ptrl.finishRefresh();
                            ProductList productList = (new Gson().fromJson(response, ProductList.class));
                            list.clear();
                            if (productList.getStatus() == 0) {
                                list.addAll(productList.getContent());
                                for (ProductList.ContentBean content : list) {
                                    if (content.getLeftMillisecond() > 20000) {
                                        content.setLeftMillisecond(5000);
                                        content.setTag(false);
                                    }
                                }
                                // In tab 2, the pass that sets setTag(false) on all items sits
                                // inside the status test, so it runs only on a reply with status
                                // 0.
                                for (ProductList.ContentBean content : list) {
                                    content.setTag(false);
                                }
                            }
                            adapter1.notifyDataSetChanged();
                        }
                    });
        }else if (tag == 3){
            // Tabs 3..9 refresh the same way, each with its own counter and its own content entry
            // at index tag.
            OkHttpUtils
                    .get()
                    .url(NetworkApi.mjbProductKindList())
                    .addParams("uid", String.valueOf(uid))
                    .addParams("startIndex", "0")
                    .addParams("capacity", String.valueOf(capacity3))
                    .addParams("ios_package_identifier","1")
                    .addParams("categoryPk", String.valueOf(productKind.getContent().get(tag).getPk()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            ptrl.finishRefresh();
                            ProductList productList = (new Gson().fromJson(response, ProductList.class));
                            list.clear();
                            if (productList.getStatus() == 0) {
                                list.addAll(productList.getContent());
                                for (ProductList.ContentBean content : list) {
                                    // In tabs 3..9, only items whose time is capped get
                                    // setTag(false). An item at 20000 or less keeps the flag it
                                    // was parsed with.
                                    if (content.getLeftMillisecond() > 20000) {
                                        content.setLeftMillisecond(5000);
                                        content.setTag(false);
                                    }
                                }
                            }
                            adapter1.notifyDataSetChanged();
                        }
                    });
        }else if (tag == 4){
            // A refresh leaves capacity4 unchanged. The next load-more therefore continues at
            // startIndex capacity4; for example, 40 gives a page at 40..49.
            OkHttpUtils
                    .get()
                    .url(NetworkApi.mjbProductKindList())
                    .addParams("uid", String.valueOf(uid))
                    .addParams("startIndex", "0")
                    .addParams("capacity", String.valueOf(capacity4))
                    .addParams("ios_package_identifier","1")
                    .addParams("categoryPk", String.valueOf(productKind.getContent().get(tag).getPk()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            ptrl.finishRefresh();
                            ProductList productList = (new Gson().fromJson(response, ProductList.class));
                            list.clear();
                            if (productList.getStatus() == 0) {
                                list.addAll(productList.getContent());
                                for (ProductList.ContentBean content : list) {
                                    if (content.getLeftMillisecond() > 20000) {
                                        content.setLeftMillisecond(5000);
                                        content.setTag(false);
                                    }
                                }
                            }
                            adapter1.notifyDataSetChanged();
                        }
                    });
        }else if (tag == 5){
            // Tab 5 refresh: it asks for capacity5 items of content entry 5, starting at index 0.
            OkHttpUtils
                    .get()
                    .url(NetworkApi.mjbProductKindList())
                    .addParams("uid", String.valueOf(uid))
                    .addParams("startIndex", "0")
                    .addParams("capacity", String.valueOf(capacity5))
                    .addParams("ios_package_identifier","1")
                    .addParams("categoryPk", String.valueOf(productKind.getContent().get(tag).getPk()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            ptrl.finishRefresh();
                            ProductList productList = (new Gson().fromJson(response, ProductList.class));
                            list.clear();
                            if (productList.getStatus() == 0) {
                                list.addAll(productList.getContent());
                                for (ProductList.ContentBean content : list) {
                                    if (content.getLeftMillisecond() > 20000) {
                                        content.setLeftMillisecond(5000);
                                        content.setTag(false);
                                    }
                                }
                            }
                            adapter1.notifyDataSetChanged();
                        }
                    });
        }else if (tag == 6){
            // Tab 6 refresh. A reply with a non-zero status still ends the pull, and it leaves an
            // empty list.
            OkHttpUtils
                    .get()
                    .url(NetworkApi.mjbProductKindList())
                    .addParams("uid", String.valueOf(uid))
                    .addParams("startIndex", "0")
                    .addParams("capacity", String.valueOf(capacity6))
                    .addParams("ios_package_identifier","1")
                    .addParams("categoryPk", String.valueOf(productKind.getContent().get(tag).getPk()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            ptrl.finishRefresh();
                            ProductList productList = (new Gson().fromJson(response, ProductList.class));
                            list.clear();
                            if (productList.getStatus() == 0) {
                                list.addAll(productList.getContent());
                                for (ProductList.ContentBean content : list) {
                                    if (content.getLeftMillisecond() > 20000) {
                                        content.setLeftMillisecond(5000);
                                        content.setTag(false);
                                    }
                                }
                            }
                            adapter1.notifyDataSetChanged();
                        }
                    });
        }else if (tag == 7){
            // Tab 7 refresh uses capacity7 and content entry 7, with the same cap on
            // leftMillisecond above 20000.
            OkHttpUtils
                    .get()
                    .url(NetworkApi.mjbProductKindList())
                    .addParams("uid", String.valueOf(uid))
                    .addParams("startIndex", "0")
                    .addParams("capacity", String.valueOf(capacity7))
                    .addParams("ios_package_identifier","1")
                    .addParams("categoryPk", String.valueOf(productKind.getContent().get(tag).getPk()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            ptrl.finishRefresh();
                            ProductList productList = (new Gson().fromJson(response, ProductList.class));
                            list.clear();
                            if (productList.getStatus() == 0) {
                                list.addAll(productList.getContent());
                                for (ProductList.ContentBean content : list) {
                                    if (content.getLeftMillisecond() > 20000) {
                                        content.setLeftMillisecond(5000);
                                        content.setTag(false);
                                    }
                                }
                            }
                            adapter1.notifyDataSetChanged();
                        }
                    });
        }else if (tag == 8){
            // Tab 8 refresh uses capacity8 and content entry 8, and notifies the adapter after the
            // list has been rebuilt.
            OkHttpUtils
                    .get()
                    .url(NetworkApi.mjbProductKindList())
                    .addParams("uid", String.valueOf(uid))
                    .addParams("startIndex", "0")
                    .addParams("capacity", String.valueOf(capacity8))
                    .addParams("ios_package_identifier","1")
                    .addParams("categoryPk", String.valueOf(productKind.getContent().get(tag).getPk()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            ptrl.finishRefresh();
                            ProductList productList = (new Gson().fromJson(response, ProductList.class));
                            list.clear();
                            if (productList.getStatus() == 0) {
                                list.addAll(productList.getContent());
                                for (ProductList.ContentBean content : list) {
                                    if (content.getLeftMillisecond() > 20000) {
                                        content.setLeftMillisecond(5000);
                                        content.setTag(false);
                                    }
                                }
                            }
                            adapter1.notifyDataSetChanged();
                        }
                    });
        }else if (tag == 9){
            // Tab 9 refresh is the last branch. The field tag is only ever set to values from 0 to
            // 9, so the callers always reach one of these branches.
            OkHttpUtils
                    .get()
                    .url(NetworkApi.mjbProductKindList())
                    .addParams("uid", String.valueOf(uid))
                    .addParams("startIndex", "0")
                    .addParams("capacity", String.valueOf(capacity9))
                    .addParams("ios_package_identifier","1")
                    .addParams("categoryPk", String.valueOf(productKind.getContent().get(tag).getPk()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            ptrl.finishRefresh();
                            ProductList productList = (new Gson().fromJson(response, ProductList.class));
                            list.clear();
                            if (productList.getStatus() == 0) {
                                list.addAll(productList.getContent());
                                for (ProductList.ContentBean content : list) {
                                    if (content.getLeftMillisecond() > 20000) {
                                        content.setLeftMillisecond(5000);
                                        content.setTag(false);
                                    }
                                }
                            }
                            adapter1.notifyDataSetChanged();
                        }
                    });
        }
    }

    // 加载更多
    private void loadMoreData(int tag) {
        // Load-more raises the current tab's counter by 10 before sending, then asks for the page
        // that starts at the old count. Example: capacity0 = 10 becomes 20, and the request is
        // startIndex 10, capacity 10, for items 10..19.
        if (tag == 0){
            // Limit: a counter of 200 still passes, becomes 210 and requests startIndex 200. At
            // 210 only the else branch runs and ends the gesture, so load-more can grow a tab to
            // 210 items.
            if (capacity0<=200){
                capacity0+=10;
                OkHttpUtils
                        .get()
                        .url(NetworkApi.mjbProductKindList())
                        .addParams("uid", String.valueOf(uid))
                        .addParams("startIndex", String.valueOf(capacity0-10))
                        .addParams("capacity",String.valueOf(10))
                        .addParams("ios_package_identifier","1")
                        .addParams("categoryPk", String.valueOf(tag))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // Ends the load-more gesture before parsing, whatever the status.
                                ptrl.finishLoadMore();
                                // Logs every load-more reply. All ten load-more branches log under
                                // the same message.
                                Log.d("TAG", "response:"+response);
                                ProductList productList = (new Gson().fromJson(response, ProductList.class));
                                // A non-zero status appends nothing. The rows already in the list
                                // stay, and the notify below redraws them unchanged.
                                if (productList.getStatus() == 0) {
                                    list.addAll(productList.getContent());
                                    // Scans the whole list, not just the new page. Earlier items
                                    // are already at 20000 or below; because of >=, one at exactly
                                    // 20000 becomes 5000 here, while the other paths leave it at
                                    // 20000.
                                    for (int i=0;i<list.size();i++){
                                        if(list.get(i).getLeftMillisecond() >= 20000){
                                            list.get(i).setLeftMillisecond(5000);
                                        }
                                    }
                                }
                                adapter1.notifyDataSetChanged();
                            }
                        });
            }else{
                // Counter past 200: no request is sent, and the load-more gesture is simply ended.
                ptrl.finishLoadMore();
            }
        }else if (tag == 1){
            // Tab 1 pages with its own category and counter capacity1.
            if (capacity1<=200){
                // Example: capacity1 = 40 becomes 50, and the request asks for startIndex 40,
                // capacity 10, covering items 40..49 of content entry 1.
                capacity1+=10;
                OkHttpUtils
                        .get()
                        .url(NetworkApi.mjbProductKindList())
                        .addParams("uid", String.valueOf(uid))
                        .addParams("startIndex", String.valueOf(capacity1-10))
                        .addParams("capacity",String.valueOf(10))
                        .addParams("ios_package_identifier","1")
                        .addParams("categoryPk", String.valueOf(productKind.getContent().get(tag).getPk()))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                ptrl.finishLoadMore();
                                Log.d("TAG", "response:"+response);
                                ProductList productList = (new Gson().fromJson(response, ProductList.class));
                                if (productList.getStatus() == 0) {
                                    // New items are appended after the existing rows, so earlier
                                    // pages stay in place and keep the adapter positions they had.
                                    list.addAll(productList.getContent());
                                    // This local i shadows the field i. The loop does not change
                                    // the field's value.
                                    for (int i=0;i<list.size();i++){
                                        if(list.get(i).getLeftMillisecond() >= 20000){
                                            list.get(i).setLeftMillisecond(5000);
                                        }
                                    }
                                }
                                adapter1.notifyDataSetChanged();
                            }
                        });
            }else{
                // Tab 1's counter is past 200, so the gesture is ended without a request.
                ptrl.finishLoadMore();
            }
        }else if (tag == 2){
            // Tabs 2..9 take the categoryPk from productKind at index tag, as tab 1 does.
            if (capacity2<=200){
                // capacity2 is raised before the reply arrives. A refresh or tab switch made in
                // the meantime already asks for the higher count.
                capacity2+=10;
                OkHttpUtils
                        .get()
                        .url(NetworkApi.mjbProductKindList())
                        .addParams("uid", String.valueOf(uid))
                        .addParams("startIndex", String.valueOf(capacity2-10))
                        .addParams("capacity",String.valueOf(10))
                        .addParams("ios_package_identifier","1")
                        .addParams("categoryPk", String.valueOf(productKind.getContent().get(tag).getPk()))

                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                ptrl.finishLoadMore();
                                Log.d("TAG", "response:"+response);
                                ProductList productList = (new Gson().fromJson(response, ProductList.class));
                                if (productList.getStatus() == 0) {
                                    list.addAll(productList.getContent());
                                    for (int i=0;i<list.size();i++){
                                        if(list.get(i).getLeftMillisecond() >= 20000){
                                            list.get(i).setLeftMillisecond(5000);
                                        }
                                    }
                                }
                                adapter1.notifyDataSetChanged();
                            }
                        });
            }else{
                ptrl.finishLoadMore();
            }
        }else if (tag == 3){
            // Tab 3 load-more. With capacity3 at 200, this is the last request it will send, for
            // startIndex 200.
            if (capacity3<=200){
                capacity3+=10;
                OkHttpUtils
                        .get()
                        .url(NetworkApi.mjbProductKindList())
                        .addParams("uid", String.valueOf(uid))
                        .addParams("startIndex", String.valueOf(capacity3-10))
                        .addParams("capacity",String.valueOf(10))
                        .addParams("ios_package_identifier","1")
                        .addParams("categoryPk", String.valueOf(productKind.getContent().get(tag).getPk()))

                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                ptrl.finishLoadMore();
                                Log.d("TAG", "response:"+response);
                                ProductList productList = (new Gson().fromJson(response, ProductList.class));
                                if (productList.getStatus() == 0) {
                                    list.addAll(productList.getContent());
                                    for (int i=0;i<list.size();i++){
                                        if(list.get(i).getLeftMillisecond() >= 20000){
                                            list.get(i).setLeftMillisecond(5000);
                                        }
                                    }
                                }
                                adapter1.notifyDataSetChanged();
                            }
                        });
            }else{
                ptrl.finishLoadMore();
            }
        }else if (tag == 4){
            // Tab 4 load-more changes only capacity4. Paging tab 4 does not move any other tab's
            // counter.
            if (capacity4<=200){
                capacity4+=10;
                OkHttpUtils
                        .get()
                        .url(NetworkApi.mjbProductKindList())
                        .addParams("uid", String.valueOf(uid))
                        .addParams("startIndex", String.valueOf(capacity4-10))
                        .addParams("capacity",String.valueOf(10))
                        .addParams("ios_package_identifier","1")
                        .addParams("categoryPk", String.valueOf(productKind.getContent().get(tag).getPk()))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                ptrl.finishLoadMore();
                                Log.d("TAG", "response:"+response);
                                ProductList productList = (new Gson().fromJson(response, ProductList.class));
                                if (productList.getStatus() == 0) {
                                    list.addAll(productList.getContent());
                                    for (int i=0;i<list.size();i++){
                                        if(list.get(i).getLeftMillisecond() >= 20000){
                                            list.get(i).setLeftMillisecond(5000);
                                        }
                                    }
                                }
                                adapter1.notifyDataSetChanged();
                            }
                        });
            }else{
                ptrl.finishLoadMore();
            }
        }else if (tag == 5){
            // Tab 5 load-more. The pk of content entry 5 supplies the categoryPk, and capacity5
            // sets the start of the page.
            if (capacity5<=200){
                capacity5+=10;
                OkHttpUtils
                        .get()
                        .url(NetworkApi.mjbProductKindList())
                        .addParams("uid", String.valueOf(uid))
                        .addParams("startIndex", String.valueOf(capacity5-10))
                        .addParams("capacity",String.valueOf(10))
                        .addParams("ios_package_identifier","1")
                        .addParams("categoryPk", String.valueOf(productKind.getContent().get(tag).getPk()))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                ptrl.finishLoadMore();
                                Log.d("TAG", "response:"+response);
                                ProductList productList = (new Gson().fromJson(response, ProductList.class));
                                if (productList.getStatus() == 0) {
                                    list.addAll(productList.getContent());
                                    for (int i=0;i<list.size();i++){
                                        if(list.get(i).getLeftMillisecond() >= 20000){
                                            list.get(i).setLeftMillisecond(5000);
                                        }
                                    }
                                }
                                adapter1.notifyDataSetChanged();
                            }
                        });
            }else{
                ptrl.finishLoadMore();
            }
        }else if (tag == 6){
            // Example: capacity6 = 120 becomes 130, and the request is startIndex 120, capacity
            // 10.
            if (capacity6<=200){
                capacity6+=10;
                OkHttpUtils
                        .get()
                        .url(NetworkApi.mjbProductKindList())
                        .addParams("uid", String.valueOf(uid))
                        .addParams("startIndex", String.valueOf(capacity6-10))
                        .addParams("capacity",String.valueOf(10))
                        .addParams("ios_package_identifier","1")
                        .addParams("categoryPk", String.valueOf(productKind.getContent().get(tag).getPk()))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                ptrl.finishLoadMore();
                                Log.d("TAG", "response:"+response);
                                ProductList productList = (new Gson().fromJson(response, ProductList.class));
                                if (productList.getStatus() == 0) {
                                    list.addAll(productList.getContent());
                                    for (int i=0;i<list.size();i++){
                                        if(list.get(i).getLeftMillisecond() >= 20000){
                                            list.get(i).setLeftMillisecond(5000);
                                        }
                                    }
                                }
                                adapter1.notifyDataSetChanged();
                            }
                        });
            }else{
                ptrl.finishLoadMore();
            }
        }else if (tag == 7){
            // Tab 7 load-more works the same way with capacity7, and is refused once the counter
            // passes 200.
            if (capacity7<=200){
                capacity7+=10;
                OkHttpUtils
                        .get()
                        .url(NetworkApi.mjbProductKindList())
                        .addParams("uid", String.valueOf(uid))
                        .addParams("startIndex", String.valueOf(capacity7-10))
                        .addParams("capacity",String.valueOf(10))
                        .addParams("ios_package_identifier","1")
                        .addParams("categoryPk", String.valueOf(productKind.getContent().get(tag).getPk()))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                ptrl.finishLoadMore();
                                Log.d("TAG", "response:"+response);
                                ProductList productList = (new Gson().fromJson(response, ProductList.class));
                                if (productList.getStatus() == 0) {
                                    list.addAll(productList.getContent());
                                    for (int i=0;i<list.size();i++){
                                        if(list.get(i).getLeftMillisecond() >= 20000){
                                            list.get(i).setLeftMillisecond(5000);
                                        }
                                    }
                                }
                                adapter1.notifyDataSetChanged();
                            }
                        });
            }else{
                ptrl.finishLoadMore();
            }
        }else if (tag == 8){
            // Tab 8 load-more works the same way with capacity8 and content entry 8.
            if (capacity8<=200){
                capacity8+=10;
                OkHttpUtils
                        .get()
                        .url(NetworkApi.mjbProductKindList())
                        .addParams("uid", String.valueOf(uid))
                        .addParams("startIndex", String.valueOf(capacity8-10))
                        .addParams("capacity",String.valueOf(10))
                        .addParams("ios_package_identifier","1")
                        .addParams("categoryPk", String.valueOf(productKind.getContent().get(tag).getPk()))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                ptrl.finishLoadMore();
                                Log.d("TAG", "response:"+response);
                                ProductList productList = (new Gson().fromJson(response, ProductList.class));
                                if (productList.getStatus() == 0) {
                                    list.addAll(productList.getContent());
                                    for (int i=0;i<list.size();i++){
                                        if(list.get(i).getLeftMillisecond() >= 20000){
                                            list.get(i).setLeftMillisecond(5000);
                                        }
                                    }
                                }
                                adapter1.notifyDataSetChanged();
                            }
                        });
            }else{
                ptrl.finishLoadMore();
            }
        }else if (tag == 9){
            // Tab 9 load-more is the last branch. The field tag only holds 0 to 9, so one branch
            // always matches.
            if (capacity9<=200){
                capacity9+=10;
                OkHttpUtils
                        .get()
                        .url(NetworkApi.mjbProductKindList())
                        .addParams("uid", String.valueOf(uid))
                        .addParams("startIndex", String.valueOf(capacity9-10))
                        .addParams("capacity",String.valueOf(10))
                        .addParams("ios_package_identifier","1")
                        .addParams("categoryPk", String.valueOf(productKind.getContent().get(tag).getPk()))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                ptrl.finishLoadMore();
                                Log.d("TAG", "response:"+response);
                                ProductList productList = (new Gson().fromJson(response, ProductList.class));
                                if (productList.getStatus() == 0) {
                                    list.addAll(productList.getContent());
                                    for (int i=0;i<list.size();i++){
                                        if(list.get(i).getLeftMillisecond() >= 20000){
                                            list.get(i).setLeftMillisecond(5000);
                                        }
                                    }
                                }
                                // The adapter is notified in both status cases. With a non-zero
                                // status the rows are unchanged.
                                adapter1.notifyDataSetChanged();
                            }
                        });
            }else{
                // Tab 9's counter is past 200, so only the load-more gesture is ended.
                ptrl.finishLoadMore();
            }
        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
