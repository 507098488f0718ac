/*
 * Checks the online customer-service and share rows on Main2Activity and MainActivity under
 * Robolectric. Each test gets the backend in setUp and its own phone number, since JUnit builds a
 * new instance for every test method. The chat token is read from the Token preferences the app
 * writes after login.
 */
package com.example.admin.auction;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RadioGroup;

import com.example.admin.auction.ui.activity.LoginActivity;
import com.example.admin.auction.ui.activity.Main2Activity;
import com.example.admin.auction.ui.activity.MainActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.Backend;
import okhttp3.Call;
import okhttp3.EventListener;

import static com.example.admin.auction.TestApp.idle;
import static com.example.admin.auction.TestApp.phone;
import static com.example.admin.auction.TestApp.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 24 and 25 from the profile tab: online customer service (RongCloud token, chat) and share. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    Backend backend;
    String phone = phone();

    @Before
    public void setUp() {
        backend = TestApp.backend();
    }

    @Test
    public void onlineServiceWithRongCloudToken() {
        List<String> asked = new CopyOnWriteArrayList<>();
        // Rebuilds the shared OkHttp client from the backend's client with a listener that records
        // each call's URL; the list is a CopyOnWriteArrayList because calls start on OkHttp
        // threads while the test reads it.
        OkHttpUtils.initClient(backend.client().newBuilder().eventListener(new EventListener() {
            @Override
            public void callStart(Call call) { asked.add(call.request().url().toString()); }
        }).build());
        // registering through LoginActivity gives the chat token; a new account has the stand-in's default portrait
        int uid = TestApp.login(phone, "secret1", true);
        SharedPreferences token = RuntimeEnvironment.getApplication().getSharedPreferences("Token", Context.MODE_PRIVATE);
        TestApp.waitFor(() -> token.getString("token", null) != null);
        // The token carries the new user's uid, as in rong-17-..., so it belongs to this login.
        assertTrue(token.getString("token", "").startsWith("rong-" + uid + "-"));
        // The list is the failure message, showing every URL the app actually asked for.
        assertTrue(asked.toString(), asked.contains("https://api.cn.ronghub.com/user/getToken.json"));
        Main2Activity shop = Robolectric.buildActivity(Main2Activity.class).setup().get();
        ((RadioGroup) shop.findViewById(R.id.rg_menu)).getChildAt(2).performClick();
        idle();
        shop.findViewById(R.id.rl_service_online).performClick();
        TestApp.waitFor(() -> "在线客服".equals(ShadowToast.getTextOfLatestToast()));

        MainActivity main = UserTest.userTab().get();
        // Resetting means the wait below cannot pass on the toast from the first screen.
        ShadowToast.reset();
        main.findViewById(R.id.rl_service_online).performClick();
        TestApp.waitFor(() -> "在线客服".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void noPortraitNoTokenSendsToLogin() {
        TestApp.login(phone, "secret1", true);
        // The portrait is dropped before the second login, which then must not fetch a chat token.
        backend.user(phone).portrait = null;
        SharedPreferences token = RuntimeEnvironment.getApplication().getSharedPreferences("Token", Context.MODE_PRIVATE);
        TestApp.waitFor(() -> token.getString("token", null) != null);
        // Clears the token from the first login, so only the second login could refill it.
        token.edit().clear().commit();
        TestApp.login(phone, "secret1", false);
        MainActivity main = UserTest.userTab().get();
        // A filled user id shows the profile has loaded before the token is checked.
        TestApp.waitFor(() -> !text(main, R.id.tv_id).isEmpty());
        assertNull(main.getSharedPreferences("Token", Context.MODE_PRIVATE).getString("token", null));
        main.findViewById(R.id.rl_service_online).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareReportsNoSharingApp() {
        MainActivity main = UserTest.userTab().get();
        main.findViewById(R.id.rl_share).performClick();
        // Waits for any toast starting with 失败, then checks its full text.
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("失败"));
        assertEquals("失败没有可分享的应用", ShadowToast.getTextOfLatestToast());
    }
}
