package com.example.admin.auction;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in once, points the app at it, and waits for replies on the main looper. */
public final class TestApp {
    private static Backend backend;

    public static Backend backend() {
        if (backend == null) {
            backend = Backend.start();
            System.setProperty("auction.root_url", backend.rootUrl());
            OkHttpUtils.initClient(backend.client());
        }
        return backend;
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(done.call())) return;
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("nothing started from " + from);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
