package com.example.admin.auction;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.os.Looper;

import com.example.admin.auction.net.NetworkConfig;
import com.example.admin.auction.receiver.NetworkConnectChangedReceiver;
import com.example.admin.auction.ui.activity.LoginActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in for each test, points the app at it, and waits for replies on the main looper. */
public final class TestApp {
    private static Backend backend;
    private static Application application;

    public static Backend backend() {
        // a new stand-in for each test (Robolectric makes a new Application for each), so that no
        // countdown, bid or push of an earlier test reaches this one
        if (application != RuntimeEnvironment.getApplication()) {
            if (backend != null) backend.stop();
            application = RuntimeEnvironment.getApplication();
            backend = Backend.start();
            NetworkConfig.ROOT_URL = backend.rootUrl();
            OkHttpUtils.initClient(backend.client());
            NetworkConnectChangedReceiver.instance = null;
            // ButterKnife's click debounce is re-enabled by a post that an ended test drops: enable it again
            try {
                Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
                enabled.setAccessible(true);
                enabled.set(null, true);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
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

    /** Registers (or logs in) a user through LoginActivity, as the app's login prompt does; returns its uid. */
    public static int login(String phone, String password, boolean register) {
        backend();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(register ? R.id.btn_regist : R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        shadowOf(Looper.getMainLooper()).idle();
        return login.getSharedPreferences("login", Context.MODE_PRIVATE).getInt("uid", 0);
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
