/*
 * Shows a window of the user's auctions from NetworkApi.myAuction in a ListView, using the uid and
 * token from the fragment arguments. onResume and pull-down both fetch rows 0 up to the current
 * window and replace the list. Pull-up fetches only the next 10 rows and appends them, so capacity
 * always matches the number of rows the list should hold. Every request sends the token as the
 * Authorization header, and a status-12 reply repeats the same request with the token it returns.
 * reLogin replays a stored third-party login and then reissues one of the three requests.
 */
package com.example.admin.auction.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.admin.auction.R;
import com.example.admin.auction.adapter.AuctionIngAdapter;
import com.example.admin.auction.bean.Login;
import com.example.admin.auction.bean.MyAuction;
import com.example.admin.auction.net.NetworkApi;
import com.example.admin.auction.net.NetworkConfig;
import com.example.admin.auction.util.ToastUtil;
import com.google.gson.Gson;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Lists the user's auctions requested with the MY_AUCTION status in the arguments' "status" (3 when
 * absent). Rows are paged by a window that grows 10 at a time up to 100.
 */
public class AuctionIngFragment extends Fragment {

    /**
     * Each request path must call finishRefresh or finishLoadMore on this layout to close its
     * header or footer.
     */
    private PullToRefreshLayout ptrl;

    private ListView lv;
    /**
     * Shared by initData, refreshData and loadMoreData: initData and refreshData clear and refill
     * it, and loadMoreData appends to it.
     */
    private List<MyAuction.ContentBean> list = new ArrayList<>();
    /**
     * initData and refreshData build a new adapter on every successful reply; loadMoreData reuses
     * the existing one when there is one.
     */
    private AuctionIngAdapter adapter;
    private int uid;
    /**
     * Sent as the Authorization header by every request started from onResume or the pull
     * listeners. A status-12 renewal goes straight into the repeated call and the preferences; it
     * is not stored in this field.
     */
    private String jwt;
    /**
     * getInstance puts no "status" argument, so fragments made through it always query status 3.
     */
    private int status;

    /**
     * End of the row window. It starts at 10, grows by 10 per pull-up up to 100, and is the
     * capacity initData and refreshData ask for. After two pull-ups it is 30, so a refresh
     * requests rows 0 to 29.
     */
    private int capacity=10;

    /**
     * onCreateView reads uid and jwt back from these arguments, and getArguments() must not be
     * null there. Create the fragment through this method or give it equivalent arguments.
     */
    public static Fragment getInstance(int uid,String jwt) {
        AuctionIngFragment fragment = new AuctionIngFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("uid",uid);
        bundle.putString("jwt",jwt);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView=inflater.inflate(R.layout.fragment_auction_ing,container,false);
        uid=getArguments().getInt("uid");
        jwt=getArguments().getString("jwt");
        status=getArguments().getInt("status",3);
        lv=mView.findViewById(R.id.lv);

        // adapter stays null until the first response arrives and gives the list a real
        // adapter.
        lv.setAdapter(adapter);

        ptrl=mView.findViewById(R.id.ptrl);
        ptrl.setAllHeight(10);
        ptrl.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Refetches from row 0 with the whole current window, so rows added by earlier
                // pull-ups stay on screen.
                refreshData(capacity,jwt);

            }

            @Override
            public void loadMore() {
                // Example: capacity 10 becomes 20, and loadMoreData asks for startIndex 10 with
                // capacity 10. The pull that reaches 100 asks for rows 90 to 99 and shows the end
                // toast as soon as the request is sent.
                if(capacity<100){
                    capacity = capacity + 10;
                    loadMoreData(capacity,jwt);
                    if(capacity==100){
                        ToastUtil.showToast(getContext(),"已经到底了~");
                    }
                }else{
                    // At 100 no request is made; only the footer is closed.
                    ptrl.finishLoadMore();
                }
            }
        });

        return mView;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so coming back to the screen refetches rows 0
        // to capacity-1 and replaces the list.
        initData(capacity,jwt);
    }

    /**
     * Sends the same request as initData. The status-12 retry reuses the capacity parameter, so
     * the renewed call fetches the same window.
     */
    private void refreshData(int capacity,String jwt) {
        OkHttpUtils
                .get()
                .url(NetworkApi.myAuction())
                .addParams("uid", String.valueOf(uid))
                .addParams("status", String.valueOf(status))
                .addParams("startIndex", String.valueOf(0))
                .addParams("capacity", String.valueOf(capacity))
                .addHeader("Authorization",jwt==null?"":jwt)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ptrl.finishRefresh();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ptrl.finishRefresh();

                        MyAuction myAuction=new Gson().fromJson(response, MyAuction.class);
                        // Status 0 carries the rows. For status 12 the response's str is used as
                        // the new token: the request is sent again with it, and it is stored under
                        // "jwt" in the "login" preferences, while the fragment is still attached
                        // (after it left its activity, getActivity() is null).
                        if(myAuction.getStatus()==0){
                            list.clear();
                            if(myAuction.getContent()!=null){
                                list.addAll(myAuction.getContent());
                            }
                            // The new adapter wraps the shared list and replaces whatever the
                            // ListView had, including the null adapter set before the first reply.
                            adapter=new AuctionIngAdapter(getActivity(),list);
                            lv.setAdapter(adapter);

                        }else if(myAuction.getStatus()==12&&getActivity()!=null){
                            refreshData(capacity,myAuction.getStr());
                            SharedPreferences preferences=getActivity().getSharedPreferences("login",Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor=preferences.edit();
                            editor.putString("jwt",myAuction.getStr());
                            editor.commit();
                        }

                    }
                });

    }

    /**
     * Fetches rows 0 to capacity-1 and replaces the list. Called from onResume, and from reLogin
     * when stauts is 1.
     */
    private void initData(int capacity,String jwt) {
        OkHttpUtils
                .get()
                .url(NetworkApi.myAuction())
                .addParams("uid", String.valueOf(uid))
                .addParams("status", String.valueOf(status))
                .addParams("startIndex", String.valueOf(0))
                .addParams("capacity", String.valueOf(capacity))
                .addHeader("Authorization",jwt==null?"":jwt)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Also closes a load-more footer that may still be open when a resume
                        // reload arrives.
                        ptrl.finishLoadMore();
                        Log.d("TAG", "myAuction" + response);

                        MyAuction myAuction=new Gson().fromJson(response, MyAuction.class);
                        if(myAuction.getStatus()==0){
                            list.clear();
                            if(myAuction.getContent()!=null){
                                list.addAll(myAuction.getContent());

                            }
                            adapter=new AuctionIngAdapter(getActivity(), list);
                            lv.setAdapter(adapter);

                        }else if(myAuction.getStatus()==12&&getActivity()!=null){
                            initData(capacity,myAuction.getStr());
                            SharedPreferences preferences=getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor=preferences.edit();
                            editor.putString("jwt",myAuction.getStr());
                            editor.commit();
                        }

                    }
                });
    }

    /**
     * Fetches one 10-row page ending at capacity and appends it to list. For example, capacity 40
     * requests startIndex 30 with capacity 10. The parameter is final so the callbacks can read
     * it.
     */
    private void loadMoreData(final int capacity, String jwt) {
        OkHttpUtils
                .get()
                .url(NetworkApi.myAuction())
                .addParams("uid", String.valueOf(uid))
                .addParams("status", String.valueOf(status))
                .addParams("startIndex", String.valueOf(capacity-10))
                .addParams("capacity", String.valueOf(10))
                .addHeader("Authorization",jwt==null?"":jwt)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The page did not come: the footer closes and the next pull asks for it
                        // again.
                        ptrl.finishLoadMore();
                        // Uses the final parameter, not the field: a failed fetch at 40 resets the
                        // field to 30.
                        AuctionIngFragment.this.capacity = capacity - 10;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ptrl.finishLoadMore();

                        MyAuction myAuction=new Gson().fromJson(response, MyAuction.class);
                        if(myAuction.getStatus()==0){
                            if(myAuction.getContent()!=null){
                                list.addAll(myAuction.getContent());
                            }
                            // adapter is still null if no initData or refreshData reply has
                            // arrived yet. Otherwise the existing adapter gets the grown list and
                            // is redrawn.
                            if(adapter==null){
                                adapter=new AuctionIngAdapter(getActivity(), list);
                                lv.setAdapter(adapter);
                            }else{
                                adapter.setData(list);
                                adapter.notifyDataSetChanged();
                            }
                        }else if(myAuction.getStatus()==12&&getActivity()!=null){
                            // Requests the same page again with the renewed token. The window
                            // field was already advanced, so it is not incremented a second time.
                            loadMoreData(capacity,myAuction.getStr());
                            SharedPreferences preferences=getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor=preferences.edit();
                            editor.putString("jwt",myAuction.getStr());
                            editor.commit();
                        }

                    }
                });
    }

    /**
     * Signs in again through NetworkApi.thirdLogin with the platform, third-party id and profile
     * fields stored in the "login" preferences. It stores the returned uid and jwt there, then
     * reruns one request chosen by stauts: 1 initData, 2 refreshData, 3 loadMoreData, each using
     * the current capacity field. With 3 it fetches the page that ends the current window, e.g.
     * rows 20 to 29 at 30. Nothing is sent if the preferences are empty or pla or thirdUid is
     * missing, and getActivity() must be non-null both at the call and when the reply arrives.
     */
    private void reLogin(final int stauts){
        SharedPreferences sp = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        if(sp.getAll().isEmpty()) {
        }else{
            String pla = sp.getString("pla", null);
            String thirdUid = sp.getString("thirdUid", null);
            String name = sp.getString("name", null);
            String gender = sp.getString("gender", null);
            String portrait = sp.getString("portrait", null);
            if(pla==null||thirdUid==null) return;
            OkHttpUtils.post()
                    .url(NetworkApi.thirdLogin())
                    .addParams("pla", pla)
                    .addParams("uid", thirdUid)
                    .addParams("name", name)
                    .addParams("gender", gender)
                    .addParams("portrait", portrait)
                    .addParams("app_store", NetworkConfig.APP_STORE)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                            Log.d("TAG","asdfsdgafdghdhaf"+e.getStackTrace().toString());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.d("TAG","asdfsdgafdghdhaf");
                            Login login = new Gson().fromJson(response, Login.class);
                            if(login.getStatus()==0){
                                SharedPreferences sp = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
                                SharedPreferences.Editor edit = sp.edit();
                                edit.putInt("uid",login.getContent().getUid());
                                edit.putString("jwt",login.getContent().getJwt());
                                edit.commit();
                                if(stauts==1){
                                    initData(AuctionIngFragment.this.capacity,login.getContent().getJwt());
                                }else if(stauts==2){
                                    refreshData(AuctionIngFragment.this.capacity,login.getContent().getJwt());
                                }else if(stauts==3){
                                    loadMoreData(AuctionIngFragment.this.capacity,login.getContent().getJwt());
                                }
                            }
                        }
                    });
        }
    }
}
