// Stand-in for okhttputils' RequestCall: sends a built request asynchronously.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final OkHttpRequestBuilder<?> builder;

    public RequestCall(OkHttpRequestBuilder<?> builder) {
        this.builder = builder;
    }

    /** Sends the request; the callback runs on the main thread, failures end in onError. */
    public void execute(final StringCallback callback) {
        final Request request;
        try {
            request = builder.buildRequest();
        } catch (Exception e) {
            fail(callback, null, e);
            return;
        }
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, call, e);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    final String body = response.body() == null ? "" : response.body().string();
                    OkHttpUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            // The id is always 0 here, while okhttputils passes the id set on the
                            // builder, which this stub has no way to set.
                            if (callback != null) callback.onResponse(body, 0);
                        }
                    });
                } catch (Exception e) {
                    fail(callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void fail(final StringCallback callback, final Call call, Exception e) {
        final Exception err = e.getMessage() == null ? new IOException(e.toString(), e) : e;
        OkHttpUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onError(call, err, 0);
            }
        });
    }
}
