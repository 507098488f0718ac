/*
 * Keeps one long-lived HTTP stream open to the server's signalr/connect endpoint and passes what
 * arrives to the product-detail screen. connect builds a call with no read timeout, cancels any
 * earlier call, and hands the new one to a daemon thread running read. read stores the connection
 * id from the first line, then posts each later non-empty line to the main thread. onReceive calls
 * connect again when connectivity returns, and its listener asks the open detail screen to rejoin
 * its group. The constructor publishes the instance in a static field and connects at once without
 * a listener.
 */
package com.example.admin.auction.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.example.admin.auction.impl.ConnectListener;
import com.example.admin.auction.net.NetworkConfig;
import com.example.admin.auction.ui.activity.CommodityDetialActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

//推送通道：连接服务器，保存connectionId，把推送消息交给商品详情页；网络恢复时重连
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    /**
     * Set by the constructor to the most recently built receiver.
     */
    public static NetworkConnectChangedReceiver instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Call call;

    public NetworkConnectChangedReceiver(Context context) {
        this.context = context.getApplicationContext();
        instance = this;
        connect(null);
    }

    /**
     * Synchronized so two callers cannot both replace call at once; cancelling first ends the
     * previous stream, and its reader then leaves through the exception handler or the isCanceled
     * check.
     */
    public synchronized void connect(final ConnectListener listener) {
        if (call != null) {
            call.cancel();
        }
        try {
            // A read timeout of 0 disables it, so the stream can stay idle between pushes; if
            // ROOT_URL does not parse, the Request builder throws and no call is kept.
            call = OkHttpUtils.getInstance().getOkHttpClient().newBuilder().readTimeout(0, TimeUnit.MILLISECONDS).build()
                    .newCall(new Request.Builder().url(NetworkConfig.ROOT_URL + "signalr/connect").build());
        } catch (IllegalArgumentException e) {
            call = null;
            return;
        }
        // The thread gets its own reference, so a later connect that replaces call does not change
        // which call this reader serves.
        final Call current = call;
        Thread reader = new Thread(() -> read(current, listener));
        reader.setDaemon(true);
        reader.start();
    }

    private void read(Call current, ConnectListener listener) {
        try (Response response = current.execute()) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream(), "UTF-8"));
            String line = reader.readLine();
            // An error status, an empty body or a call cancelled meanwhile ends the thread before
            // any id is stored.
            if (!response.isSuccessful() || line == null || current.isCanceled()) {
                return;
            }
            // The first line is a JSON object whose C field holds the connection id.
            String connectionId = new Gson().fromJson(line, JsonObject.class).get("C").getAsString();
            context.getSharedPreferences("connection", Context.MODE_PRIVATE).edit().putString("connectionId", connectionId).commit();
            if (listener != null) {
                handler.post(listener::connect);
            }
            while ((line = reader.readLine()) != null) {
                final String message = line;
                if (!message.isEmpty()) {
                    handler.post(() -> CommodityDetialActivity.RecvMessage(message));
                }
            }
        } catch (Exception e) {
            Log.d("TAG", "push channel closed: " + e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Skips the sticky broadcast delivered at registration, so only later network changes
        // reconnect.
        if (isInitialStickyBroadcast()) {
            return;
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            connect(() -> {
                if (CommodityDetialActivity.instance != null) {
                    CommodityDetialActivity.instance.addGroup(() -> {
                    });
                }
            });
        }
    }
}
