package com.example.admin.auction.util;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Started with the extra "url" next to the screen's own download: downloads that url into a file
 * of its own, opens the system's package installer for it when complete, and stops; on a failure
 * it only stops.
 */
public class UpgradeService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 8) {
                    Uri uri = FileProvider.getUriForFile(UpgradeService.this, getPackageName() + ".fileprovider", (File) msg.obj);
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(uri, "application/vnd.android.package-archive");
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(install);
                }
                if (msg.what == 8 || msg.what == 16) {
                    stopSelf(startId);
                }
            }
        };
        new Thread(new DownloadRunnable(this, intent.getStringExtra("url"), handler, "upgrade" + startId + ".apk")).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
