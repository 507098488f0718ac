/*
 * Home auction tab on ProductGridFragment: it requests all products with no extra params and adds
 * the message entry and a message-state check. msgStatus asks the server for the uid's message
 * counts and tells MainActivity through sendData whether both are zero. It runs on every resume,
 * whenever the tab is shown again, and on each MsgEvent posted on EventBus, which this fragment
 * receives for as long as it exists.
 */
package com.example.admin.auction.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.MsgEvent;
import com.example.admin.auction.bean.MsgStatus;
import com.example.admin.auction.net.NetworkApi;
import com.example.admin.auction.ui.activity.MainActivity;
import com.example.admin.auction.ui.activity.MsgActivity;
import com.example.admin.auction.util.ToastUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import okhttp3.Call;

/**
 * Auction home tab: product grid with pull to refresh / load more, and the message icon whose
 * unread dot MainActivity shows.
 */
public class MainFragment extends ProductGridFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, so a win posted while a detail is in front still arrives.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int layout() {
        return R.layout.fragment_main;
    }

    @Override
    protected GetBuilder request() {
        return OkHttpUtils.get().url(NetworkApi.productList());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // As in the base class, the click listener is set only when the view is first built.
        if (mView == null) {
            super.onCreateView(inflater, container, savedInstanceState);
            mView.findViewById(R.id.iv_msg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), MsgActivity.class));
                }
            });
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume, so uid has just been read from the preferences.
        msgStatus();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops the adapter's countdown timers; showing reloads the products and the
        // message state, since onResume does not run when only the hidden state changes.
        if (hidden) {
            adapter.cancelAllTimers();
        } else {
            load();
            msgStatus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events stop arriving once the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEvent event) {
        // Runs on the main thread: toasts the event's message, then refetches the counts so
        // MainActivity gets the new state.
        ToastUtil.showToast(getActivity(), event.getMessage());
        msgStatus();
    }

    private void msgStatus() {
        OkHttpUtils.get().url(NetworkApi.msgStatus()).addParams("uid", String.valueOf(uid)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                MsgStatus msgStatus = new Gson().fromJson(response, MsgStatus.class);
                // A null getActivity means the fragment left its activity before the reply, and
                // nothing is sent; sendData gets true only when sysInfo and winningInfo are both
                // 0.
                if (msgStatus.getStatus() == 0 && getActivity() != null) {
                    ((MainActivity) getActivity()).sendData(msgStatus.getContent().getSysInfo() == 0
                            && msgStatus.getContent().getWinningInfo() == 0);
                }
            }
        });
    }
}
