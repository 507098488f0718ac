package com.example.admin.auction;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.admin.auction.net.NetworkConfig;
import com.example.admin.auction.receiver.NetworkConnectChangedReceiver;
import com.example.admin.auction.ui.activity.LoginActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.Callable;

import backend.Backend;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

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
                idle();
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

    /** Waits until every request but the push channel is answered and its reply handled, so no late reply overwrites a later one. */
    public static void answered() {
        Dispatcher d = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        waitFor(() -> d.queuedCallsCount() == 0
                && d.runningCalls().stream().allMatch(c -> c.request().url().encodedPath().endsWith("signalr/connect")));
        idle();
    }

    /** From now on the app's requests whose path ends with path ("" for all) fail as with no network (reply null: onError runs), or get that reply. */
    public static void network(String path, String reply) {
        OkHttpUtils.initClient(backend().client().newBuilder().addInterceptor(chain -> {
            if (!chain.request().url().encodedPath().endsWith(path)) return chain.proceed(chain.request());
            if (reply == null) throw new IOException("no network");
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), reply)).build();
        }).build());
    }

    /** Requests reach the stand-in again. */
    public static void online() { OkHttpUtils.initClient(backend().client()); }

    /** Registers (or logs in) a user through LoginActivity, as the app's login prompt does; returns its uid. */
    public static int login(String phone, String password, boolean register) {
        backend();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(register ? R.id.btn_regist : R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        idle();
        return login.getSharedPreferences("login", Context.MODE_PRIVATE).getInt("uid", 0);
    }

    /** Idles the main looper for ms, for replies that nothing on screen announces. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > end);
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

    /** A new 11-digit phone number, for tests that register more than one user. */
    public static String phone() { return "137" + (10000000 + new Random().nextInt(89999999)); }

    /** Runs what is due on the main looper. */
    public static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /** Clicks between two idles of the main looper, so that ButterKnife's debounce lets the next click through. */
    public static void click(View v) {
        idle();
        v.performClick();
        idle();
    }

    /** Clicks the activity's view with that id, as click(View). */
    public static void click(Activity a, int id) { click(a.findViewById(id)); }

    /** The text of the activity's TextView with that id. */
    public static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /** Whether a TextView on the screen shows the given text. */
    public static boolean shows(Activity a, String part) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, part, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** A finger drag over a pull layout: dy > 0 pulls down (refresh), dy < 0 scrolls its list to the end and pulls up (load more). */
    public static void pull(View ptrl, int dy) {
        if (dy < 0) {
            AdapterView<?> list = (AdapterView<?>) ((ViewGroup) ptrl).getChildAt(0);
            list.setSelection(list.getCount() - 1);
            idle();
        }
        long t = SystemClock.uptimeMillis();
        ptrl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        ptrl.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 300 + dy, 0));
        ptrl.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 300 + dy, 0));
    }
}
