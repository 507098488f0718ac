package com.example.admin.auction.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started with the extra "url" next to the screen's own DownloadRunnable, which already downloads
 * that url and shows the progress; the service therefore only stops itself, so nothing is fetched
 * twice.
 */
public class UpgradeService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
