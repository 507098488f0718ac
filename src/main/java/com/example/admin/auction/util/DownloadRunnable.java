package com.example.admin.auction.util;

import android.content.Context;
import android.os.Handler;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the file at url into the app's external cache dir (the internal one when there is
 * none) as update.apk, or under the name given. Posts to the handler: what 1 on start, what 2 with
 * obj = Integer percent whenever it grows, what 8 with obj = the File when done, what 16 on any
 * failure.
 */
public class DownloadRunnable implements Runnable {
    private final Context context;
    private final String url;
    private final Handler handler;
    private final String name;

    public DownloadRunnable(Context context, String url, Handler handler) {
        this(context, url, handler, "update.apk");
    }

    public DownloadRunnable(Context context, String url, Handler handler, String name) {
        this.context = context;
        this.url = url;
        this.handler = handler;
        this.name = name;
    }

    @Override
    public void run() {
        handler.sendEmptyMessage(1);
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File file = new File(dir, name);
        try (Response response = OkHttpUtils.getInstance().getOkHttpClient()
                .newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            ResponseBody body = response.body();
            long total = body.contentLength();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int percent = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0 && done * 100 / total != percent) {
                        percent = (int) (done * 100 / total);
                        handler.obtainMessage(2, percent).sendToTarget();
                    }
                }
            }
            handler.obtainMessage(8, file).sendToTarget();
        } catch (Exception e) {
            handler.sendEmptyMessage(16);
        }
    }
}
