/*
 * Wraps the layout's progress bar and label so one percent value drives both.
 */
package com.example.admin.auction.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.admin.auction.R;

/**
 * The download progress dialog: a bar and the percent.
 */
public class DownLoadDialog extends Dialog {
    private final ProgressBar pbDownload;
    private final TextView tvProgress;

    public DownLoadDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_download);
        pbDownload = findViewById(R.id.pb_download);
        tvProgress = findViewById(R.id.tv_progress);
    }

    /**
     * Gives the bar and the label the same value, e.g. 42 sets the bar to 42 and the label to
     * "42%"; it touches views, so call it on the UI thread.
     */
    public void setProgress(int progress) {
        pbDownload.setProgress(progress);
        tvProgress.setText(progress + "%");
    }
}
