package com.example.admin.auction.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Locale;

/**
 * Writes the time left into the TextView every interval as HH:MM:SS, preceded by "N天" while a day
 * or more is left; "00:00:00" once it has run out. pk names the product the countdown belongs to.
 */
public class CountDownUtil extends CountDownTimer {
    private final TextView textView;

    public CountDownUtil(long millisInFuture, long countDownInterval, TextView textView, int pk) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setText(format(millisUntilFinished));
    }

    @Override
    public void onFinish() {
        textView.setText(format(0));
    }

    private static String format(long millis) {
        // Rounded up, so a fresh 10 s countdown shows 00:00:10 rather than 00:00:09.
        long seconds = (millis + 999) / 1000;
        long days = seconds / 86400;
        String time = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600 % 24, seconds / 60 % 60, seconds % 60);
        return days > 0 ? days + "天" + time : time;
    }
}
