/*
 * Drives a home screen: a grid of products from NetworkApi.mjbProductList under a header with an
 * auto-rolling banner and shortcut tiles that open other screens. The root view and header are
 * built once and reused on later onCreateView calls. onResume reads uid from the "login"
 * preferences, starts the banner rolling and reloads rows 0 to capacity1-1; onPause stops the
 * rolling. Pull-down refetches the same window and pull-up appends the next 10 rows, and both also
 * reload the banner. All three loaders fill one shared list wrapped by a single adapter, and they
 * cap large LeftMillisecond values before display.
 */
package com.example.admin.auction.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.admin.auction.R;
import com.example.admin.auction.adapter.Main2AuctionAdapter;
import com.example.admin.auction.bean.Banner;
import com.example.admin.auction.bean.ProductList;
import com.example.admin.auction.net.NetworkApi;
import com.example.admin.auction.ui.activity.Collect2Activity;
import com.example.admin.auction.ui.activity.CommodityDetial2Activity;
import com.example.admin.auction.ui.activity.IOSActivity;
import com.example.admin.auction.ui.activity.MsgActivity;
import com.example.admin.auction.ui.activity.RechargeActivity;
import com.example.admin.auction.ui.activity.UserHelp2Activity;
import com.example.admin.auction.widget.AutoRollLayout2;
import com.example.admin.auction.widget.HeaderGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Serves as the click listener for the message icon, the four header tiles and the four header
 * images; onClick dispatches on the view id.
 */
public class Main2Fragment extends Fragment implements View.OnClickListener {
    /**
     * Kept after the first inflate, so later onCreateView calls return the same tree without
     * rebuilding listeners or showing the dialog again.
     */
    private View mView;
    private LoadingDialog dialog;
    private TextView tvEmpty;
    private View view;
    private PullToRefreshLayout pullToRefreshLayout;
    private int uid;
    /**
     * The adapter wraps this exact list. initData and refreshData clear and refill it in place and
     * loadMoreData appends, so notifyDataSetChanged on the same adapter is enough to redraw.
     */
    private List<ProductList.ContentBean> list = new ArrayList<>();

    private Main2AuctionAdapter adapter;

    /**
     * Size of the row window. It starts at 10 and grows by 10 per accepted pull-up while it is at
     * most 200, so it tops out at 210. initData and refreshData fetch rows 0 to capacity1-1.
     */
    private int capacity1 = 10;
    private HeaderGridView gvAuction;
    private ImageView ivMsg;
    private RelativeLayout rlRecharge;
    private AutoRollLayout2 arl;
    private RelativeLayout rlCollect;
    private RelativeLayout rlUserHelp;
    private RelativeLayout rlHelp;

    private ImageView iv1;
    private ImageView iv2;
    private ImageView iv3;
    private ImageView iv4;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("TAG", "MainFragmentonCreateView");
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_main2, container, false);
            tvEmpty = mView.findViewById(R.id.tv_empty);
            gvAuction = mView.findViewById(R.id.gv_auction);

            ivMsg = mView.findViewById(R.id.iv_msg);
            ivMsg.setOnClickListener(this);

            // gvAuction is passed only to get layout params and the view is not attached. It is
            // then added as the grid's header so the banner and tiles scroll with the products.
            view = LayoutInflater.from(getActivity()).inflate(R.layout.header_view2, gvAuction, false);
            gvAuction.addHeaderView(view);
            // adapter is null on the first build; the grid gets a real adapter from the first
            // product reply.
            gvAuction.setAdapter(adapter);

            arl = view.findViewById(R.id.arl);
            rlRecharge = view.findViewById(R.id.rl_recharge);
            rlCollect = view.findViewById(R.id.rl_collect);
            rlUserHelp = view.findViewById(R.id.rl_user_help);
            rlHelp = view.findViewById(R.id.rl_help);

            iv1 = view.findViewById(R.id.iv1);
            iv2 = view.findViewById(R.id.iv2);
            iv3 = view.findViewById(R.id.iv3);
            iv4 = view.findViewById(R.id.iv4);

            rlRecharge.setOnClickListener(this);
            rlCollect.setOnClickListener(this);
            rlUserHelp.setOnClickListener(this);
            rlHelp.setOnClickListener(this);

            iv1.setOnClickListener(this);
            iv2.setOnClickListener(this);
            iv3.setOnClickListener(this);
            iv4.setOnClickListener(this);


            // Loaded once here and again on every pull, each time resetting the carousel items and
            // click listener.
            initBanner();

            pullToRefreshLayout = mView.findViewById(R.id.ptrl);
            pullToRefreshLayout.setAllHeight(10);
            pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
                @Override
                public void refresh() {
                    refreshData();
                    initBanner();
                }

                @Override
                public void loadMore() {
                    loadMoreData();
                    initBanner();
                }
            });

            //显示加载中对话框
            dialog = new LoadingDialog(getActivity());
            // The dialog is closed when initData's request is answered or fails.
            dialog.setLoadingText("加载中...")
                    .setInterceptBack(false)
                    .show();
        }
        return mView;
    }

    /**
     * Requests NetworkApi.banner. On a reply that parses, it gives the carousel the three bundled
     * images, and the click listener opens the product detail screen with the fixed pk of the
     * tapped position. The empty onError leaves the current carousel as it is.
     */
    private void initBanner(){
        OkHttpUtils
                .get()
                .url(NetworkApi.banner())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG",response);
                        // This TypeToken expects the reply to be a JSON array; any other shape
                        // makes Gson throw inside the callback.
                        List<Banner> bannerList = new Gson().fromJson(response,new TypeToken<List<Banner>>(){}.getType());
                        List<Integer> imgs = new ArrayList<>();
                        imgs.add(R.mipmap.mjb_banner1);
                        imgs.add(R.mipmap.mjb_banner2);
                        imgs.add(R.mipmap.mjb_banner3);
                        arl.setItems(imgs);
                        arl.setOnItemClickListener(new AutoRollLayout2.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // Positions outside 0 to 2 match no case and open nothing.
                                switch (position){
                                    case 0:
                                        Intent intent1=new Intent(getActivity(), CommodityDetial2Activity.class);
                                        intent1.putExtra("pk",229);
                                        
                                        startActivity(intent1);
                                        break;
                                    case 1:
                                        Intent intent2=new Intent(getActivity(), CommodityDetial2Activity.class);
                                        intent2.putExtra("pk",239);
                                        startActivity(intent2);
                                        break;
                                    case 2://PK 240
                                        Intent intent3=new Intent(getActivity(), CommodityDetial2Activity.class);
                                        intent3.putExtra("pk",240);
                                        startActivity(intent3);
                            }}
                        });
                    }
                });

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("TAG", "MainFragmentonResume");
        SharedPreferences preferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        // Read again on every resume, so a uid stored by another screen is used in the next query.
        // When nothing is stored it is 0.
        uid = preferences.getInt("uid", 0);
        // The banner rolls only while the fragment is resumed; onPause turns it off.
        arl.setAutoRoll(true);
        arl.setFocusable(true);
        initData(capacity1);
    }


    /**
     * 请求网络数据
     *
     * @param capacity
     */

    private void initData(final int capacity) {

        // Fetches rows 0 to capacity-1 and replaces list. Its callbacks close the first-load
        // dialog whether the request succeeds or fails.
        OkHttpUtils
                .get()
                .url(NetworkApi.mjbProductList())
                .addParams("startIndex", "0")
                .addParams("uid", String.valueOf(uid))
                .addParams("capacity", String.valueOf(capacity))
                .addParams("ios_type","0")
                .addParams("ios_package_identifier","1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.close();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A reply after the fragment left its activity has nothing to show.
                        if (getActivity() == null) {
                            return;
                        }
                        Log.d("TAG", "productListUrl:" + response);
                        dialog.close();

                        ProductList productList = new Gson().fromJson(response, ProductList.class);
                        list.clear();
                        // Statuses 0, -89 and -99 all carry rows. Any other status leaves the list
                        // empty, so tvEmpty is shown.
                        if (productList.getStatus() == 0||productList.getStatus() == -89||productList.getStatus() == -99) {
                            list.addAll(productList.getContent());
                            for (ProductList.ContentBean contentBean : list) {
                                // Any LeftMillisecond above 20000 is cut to 5000: 30000 becomes
                                // 5000, while exactly 20000 is kept.
                                if (contentBean.getLeftMillisecond() > 20000) {
                                    contentBean.setLeftMillisecond(5000);
                                }
                            }
                        }
                        // The adapter is created once over list; later replies only notify it,
                        // because list stays the same object.
                        if (adapter == null) {
                            adapter = new Main2AuctionAdapter(getActivity(), list);
                            gvAuction.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                        if (list.isEmpty()) {
                            tvEmpty.setVisibility(View.VISIBLE);
                        } else {
                            tvEmpty.setVisibility(View.GONE);
                        }
                    }
                });
    }


    /**
     * 下拉刷新
     */
    private void refreshData() {
        // Same request and status filter as initData, but it reads the field capacity1 and closes
        // the pull-down header instead of the dialog.
        OkHttpUtils
                .get()
                .url(NetworkApi.mjbProductList())
                .addParams("startIndex", "0")
                .addParams("uid", String.valueOf(uid))
                .addParams("capacity", String.valueOf(capacity1))
                .addParams("ios_type","0")
                .addParams("ios_package_identifier","1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        pullToRefreshLayout.finishRefresh();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        pullToRefreshLayout.finishRefresh();
                        Log.d("TAG", "response:" + response);

                        ProductList productList = new Gson().fromJson(response, ProductList.class);
                        list.clear();
                        if (productList.getStatus() == 0||productList.getStatus() == -89||productList.getStatus() == -99) {
                            list.addAll(productList.getContent());
                            for (ProductList.ContentBean contentBean : list) {
                                if (contentBean.getLeftMillisecond() > 20000) {
                                    contentBean.setLeftMillisecond(5000);
                                    // Only here do capped rows also get tag set to false; initData
                                    // and loadMoreData leave tag unchanged.
                                    contentBean.setTag(false);
                                }
                            }
                        }

                        if (adapter == null) {
                            adapter = new Main2AuctionAdapter(getActivity(), list);
                            gvAuction.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        if (list.isEmpty()) {
                            tvEmpty.setVisibility(View.VISIBLE);
                        } else {
                            tvEmpty.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Widens capacity1 before sending, so the page starts where the old window ended: 10 becomes
     * 20, and rows 10 to 19 are requested.
     */
    private void loadMoreData() {
        // Allowed while capacity1 is at most 200, so the last page requested is rows 200 to 209,
        // leaving capacity1 at 210.
        if (capacity1 <= 200) {
            capacity1 = capacity1 + 10;
            OkHttpUtils
                    .get()
                    .url(NetworkApi.mjbProductList())
                    .addParams("startIndex", String.valueOf(capacity1 - 10))
                    .addParams("capacity", String.valueOf(10))
                    .addParams("uid", String.valueOf(uid))
                    .addParams("ios_type","0")
                    .addParams("ios_package_identifier","1")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            pullToRefreshLayout.finishLoadMore();
                            // The page did not come: the next pull asks for it again.
                            capacity1 = capacity1 - 10;
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            pullToRefreshLayout.finishLoadMore();
                            Log.d("TAG", "response:" + response);

                            ProductList productList = new Gson().fromJson(response, ProductList.class);
                            if (productList.getStatus() == 0||productList.getStatus() == -89||productList.getStatus() == -99) {
                                list.addAll(productList.getContent());
                                // Walks the whole list, not only the new page, and uses >=, so a
                                // LeftMillisecond of exactly 20000 is also cut to 5000 here.
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).getLeftMillisecond() >= 20000) {
                                        list.get(i).setLeftMillisecond(5000);
                                    }
                                }
                            } else {
                                // A reply with any other status undoes the widening, as a failed
                                // request does, so the next pull asks for the same page.
                                capacity1 = capacity1 - 10;
                            }

                            if (adapter == null) {
                                adapter = new Main2AuctionAdapter(getActivity(), list);
                                gvAuction.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }

                            if (list.isEmpty()) {
                                tvEmpty.setVisibility(View.VISIBLE);
                            } else {
                                tvEmpty.setVisibility(View.GONE);
                            }
                        }
                    });
        } else {
            // Beyond the limit no request is sent; only the footer is closed.
            pullToRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("TAG", "MainFragmentonPause");
        // Stops the carousel while the fragment is not in the foreground; onResume starts it
        // again.
        arl.setAutoRoll(false);
        arl.setFocusable(false);
    }

    @Override
    public void onClick(View view) {
        // The message icon and the four tiles open their screens through the hosting activity. iv1
        // to iv4 each open the product detail screen with their own fixed pk.
        switch (view.getId()) {
            case R.id.iv_msg:
                Intent intent = new Intent(getActivity(), MsgActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.rl_recharge:
                Intent intent1 = new Intent(getActivity(), RechargeActivity.class);
                getActivity().startActivity(intent1);
                break;
            case R.id.rl_collect:
                Intent intent2 = new Intent(getActivity(), Collect2Activity.class);
                getActivity().startActivity(intent2);
                break;
            case R.id.rl_user_help:
                Intent in = new Intent(getActivity(), UserHelp2Activity.class);
                getActivity().startActivity(in);
                break;
            case R.id.rl_help:
                Intent in1 = new Intent(getActivity(), IOSActivity.class);
                getActivity().startActivity(in1);
                break;
            case R.id.iv1:
                Intent in2 = new Intent(getActivity(), CommodityDetial2Activity.class);
                in2.putExtra("pk",232);
                startActivity(in2);
                break;
            case R.id.iv2:
                Intent in3 = new Intent(getActivity(), CommodityDetial2Activity.class);
                in3.putExtra("pk",223);
                startActivity(in3);
                break;
            case R.id.iv3:
                Intent in4 = new Intent(getActivity(), CommodityDetial2Activity.class);
                in4.putExtra("pk",219);
                startActivity(in4);
                break;
            case R.id.iv4:
                Intent in5 = new Intent(getActivity(), CommodityDetial2Activity.class);
                in5.putExtra("pk",228);
                startActivity(in5);
                break;
        }
    }
}
