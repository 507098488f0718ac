/*
 * Tests login, registration, logout, profile and address screens through their real activities,
 * and checks each result both on screen and in the test backend's user records. Every test begins
 * with a fresh backend from TestApp.backend() and uses a phone number made for that test instance.
 * Most tests register through TestApp.login, open a screen, and then wait for replies with
 * TestApp.waitFor. Between clicks on the same activity they idle the main looper, so that
 * ButterKnife's debounce lets the next click through.
 */
package com.example.admin.auction;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.example.admin.auction.ui.activity.AddressActivity;
import com.example.admin.auction.ui.activity.ChangeInfoActivity;
import com.example.admin.auction.ui.activity.LoginActivity;
import com.example.admin.auction.ui.activity.Main2Activity;
import com.example.admin.auction.ui.activity.MainActivity;
import com.example.admin.auction.ui.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.Backend;
import backend.Shop;

import static com.example.admin.auction.TestApp.idle;
import static com.example.admin.auction.TestApp.phone;
import static com.example.admin.auction.TestApp.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6, 7, 8: login, profile tabs, logout, nickname and portrait, addresses. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {
    /**
     * Assigned in setUp; the tests read users from it and change them directly, for example coins
     * and token expiry.
     */
    Backend backend;
    /**
     * JUnit creates a new instance for each test method, so each test registers its own 11-digit
     * number.
     */
    String phone = phone();

    @Before
    public void setUp() {
        backend = TestApp.backend();
    }

    /**
     * Builds MainActivity with an "id" extra of 1 and idles once, so that posts queued during
     * setup run before the caller looks at views.
     */
    static ActivityController<MainActivity> userTab() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("id", 1)).setup();
        idle();
        return c;
    }

    @Test
    public void registerThroughProfileThenLogOut() {
        ActivityController<Main2Activity> c = Robolectric.buildActivity(Main2Activity.class).setup();
        Main2Activity home = c.get();
        RadioGroup menu = home.findViewById(R.id.rg_menu);
        // Selects the third entry of rg_menu; while logged out it must show rl_login_regist.
        menu.getChildAt(2).performClick();
        idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_login_regist).getVisibility());
        home.findViewById(R.id.tv_login).performClick();
        LoginActivity login = TestApp.next(home);
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
        login.findViewById(R.id.btn_regist).performClick();
        TestApp.waitFor(login::isFinishing);
        // Login finished in a separate activity, so the home is paused and resumed to take it
        // through onResume again before its views are checked.
        c.pause().resume();
        int uid = backend.user(phone).uid;
        TestApp.waitFor(() -> text(home, R.id.tv_id).equals("ID:" + uid));
        // The expected name is a fixed prefix plus the phone's last four digits; for 13712345678,
        // substring(7) gives "5678".
        assertEquals("用户" + phone.substring(7), text(home, R.id.tv_name));
        assertEquals(View.GONE, home.findViewById(R.id.rl_login_regist).getVisibility());

        // Set on the backend before the tab is opened; the assertion below expects 12.9 to be
        // shown as "12".
        backend.user(phone).coins = 12.9;
        ActivityController<MainActivity> mc = userTab();
        MainActivity main = mc.get();
        TestApp.waitFor(() -> text(main, R.id.tv_balance).equals("12"));
        assertEquals("ID:" + uid, text(main, R.id.tv_id));
        assertEquals("20", text(main, R.id.tv_bonus_balance));
        assertEquals("0.0", text(main, R.id.tv_bonus_buy));

        main.findViewById(R.id.iv_setting).performClick();
        SettingActivity setting = TestApp.next(main);
        setting.findViewById(R.id.btn_logout).performClick();
        // Checked right after the click without waiting, so logout must finish the activity
        // synchronously.
        assertTrue(setting.isFinishing());
        assertEquals("退出成功!", ShadowToast.getTextOfLatestToast());
        // Resuming makes the tab read the logged-out state; the balance must then fall back to
        // "0".
        mc.pause().resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_login_regist).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_user_info).getVisibility());
        assertEquals("0", text(main, R.id.tv_balance));
    }

    @Test
    public void wrongPasswordAndEmptyFieldRefused() {
        // Registers the account first, so the later refusals come from a wrong password or a
        // duplicate number and not from a missing user.
        TestApp.login(phone, "secret1", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        // Only the phone is filled in, so the toast must appear without a request, and no wait is
        // used.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
        idle();
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        TestApp.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        idle();
        // Registering again with the same number is expected to be refused by the backend.
        login.findViewById(R.id.btn_regist).performClick();
        TestApp.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        idle();
        ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        TestApp.waitFor(login::isFinishing);
        // A successful login stores the backend's uid under "uid" in the "login" preferences.
        assertEquals(backend.user(phone).uid, login.getSharedPreferences("login", 0).getInt("uid", 0));
    }

    @Test
    public void changeNicknameAndPortrait() throws Exception {
        TestApp.login(phone, "secret1", true);
        // Kept so that the later wait can see the portrait URL change away from the default.
        String first = backend.user(phone).portrait; // the stand-in's default
        MainActivity main = userTab().get();
        main.findViewById(R.id.iv_header).performClick();
        ChangeInfoActivity info = TestApp.next(main);
        EditText name = info.findViewById(R.id.et_name);
        // The form is filled from a request, so the test waits for the loaded name before
        // replacing it.
        TestApp.waitFor(() -> name.getText().toString().startsWith("用户"));
        name.setText("小明");
        info.findViewById(R.id.btn_sure).performClick();
        TestApp.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("小明", backend.user(phone).nickname);

        // Lets the debounce re-enable before the second click on this activity.
        idle();
        info.findViewById(R.id.iv_header).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        File image = File.createTempFile("head", ".jpg");
        // A tiny file that starts with the JPEG start marker FF D8 and ends with the end marker FF
        // D9.
        Files.write(image.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        // Answers the picker as if one image were chosen, passing its path in the "select_result"
        // list.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(image.getPath()))));
        TestApp.waitFor(() -> !first.equals(backend.user(phone).portrait));
        // The backend URL changes first, and the app then stores the same URL in its preferences;
        // both waits are needed.
        TestApp.waitFor(() -> backend.user(phone).portrait.equals(info.getSharedPreferences("login", 0).getString("portrait", null)));
        // Fetches the URL the backend recorded and compares the served bytes with the uploaded
        // file, byte for byte.
        byte[] served = backend.client().newCall(new okhttp3.Request.Builder().url(backend.user(phone).portrait).build()).execute().body().bytes();
        assertArrayEquals(Files.readAllBytes(image.toPath()), served);
    }

    /**
     * Gives one string per adapter item, or an empty list while no adapter is set, because the
     * null check is part of the loop condition.
     */
    static List<String> rows(ListView lv) {
        List<String> r = new ArrayList<>();
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) r.add(String.valueOf(lv.getAdapter().getItem(i)));
        return r;
    }

    /**
     * v is read in the order addressee, phone, region, detail and must hold at least four values;
     * the idle before the click lets the debounce pass.
     */
    void save(AddressActivity a, String... v) {
        int[] ids = {R.id.et_addressee, R.id.et_tel, R.id.et_region, R.id.et_detail};
        for (int i = 0; i < 4; i++) ((EditText) a.findViewById(ids[i])).setText(v[i]);
        idle();
        a.findViewById(R.id.btn_save).performClick();
    }

    /**
     * Clicks a row, then chooses an entry in the dialog it opens; in these tests entry 0 makes the
     * row default, entry 1 loads it into the form and entry 2 deletes it.
     */
    void rowAction(ListView lv, int row, int item) {
        lv.performItemClick(null, row, row);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(d).clickOnItem(item);
    }

    @Test
    public void addEditDefaultDeleteAddresses() {
        TestApp.login(phone, "secret1", true);
        MainActivity main = userTab().get();
        main.findViewById(R.id.rl_address).performClick();
        AddressActivity a = TestApp.next(main);
        ListView lv = a.findViewById(R.id.lv);
        save(a, "张三", "13800000000", "北京市朝阳区", "建国路1号");
        TestApp.waitFor(() -> rows(lv).size() == 1);
        save(a, "李四", "13900000000", "上海市浦东新区", "世纪大道2号");
        TestApp.waitFor(() -> rows(lv).size() == 2);
        // The first address saved becomes the default, and the row text is the name and phone,
        // then the region joined to the detail.
        assertEquals("[默认] 张三  13800000000\n北京市朝阳区建国路1号", rows(lv).get(0));

        rowAction(lv, 1, 1);
        assertEquals("李四", ((EditText) a.findViewById(R.id.et_addressee)).getText().toString());
        // Saving after the row was loaded edits that address instead of adding a third, so the row
        // count stays 2.
        save(a, "李四", "13900000000", "上海市浦东新区", "世纪大道200号");
        TestApp.waitFor(() -> rows(lv).get(1).endsWith("200号"));
        rowAction(lv, 1, 0);
        TestApp.waitFor(() -> rows(lv).get(1).startsWith("[默认] 李四"));
        // Only one row carries the default mark, so making row 1 default must clear it from row 0.
        assertFalse(rows(lv).get(0).startsWith("[默认]"));
        rowAction(lv, 0, 2);
        TestApp.waitFor(() -> rows(lv).size() == 1);
        Shop.User u = backend.user(phone);
        assertEquals(1, u.addresses.size());
        assertEquals("世纪大道200号", u.addresses.get(0).get("addr_detail"));
        assertEquals(1, u.addresses.get(0).get("is_default"));
    }

    @Test
    public void expiredTokenRenewedOnProfileAndAddressSave() {
        TestApp.login(phone, "secret1", true);
        android.content.SharedPreferences prefs = org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("login", 0);
        String old = prefs.getString("jwt", null);
        // Expires the stored token before the tab loads, so the ID appears only if the app renews
        // it; the changed jwt proves the renewal.
        backend.expireTokens();
        MainActivity main = userTab().get();
        TestApp.waitFor(() -> text(main, R.id.tv_id).equals("ID:" + backend.user(phone).uid));
        assertNotEquals(old, prefs.getString("jwt", null));

        main.findViewById(R.id.rl_address).performClick();
        AddressActivity a = TestApp.next(main);
        ListView lv = a.findViewById(R.id.lv);
        TestApp.waitFor(() -> lv.getAdapter() != null);
        String renewed = prefs.getString("jwt", null);
        // Expires the token again, this time for the save request rather than the load.
        backend.expireTokens();
        save(a, "张三", "13800000000", "北京市朝阳区", "建国路1号");
        TestApp.waitFor(() -> rows(lv).size() == 1);
        assertEquals(1, backend.user(phone).addresses.size());
        assertNotEquals(renewed, prefs.getString("jwt", null));
    }

    @Test
    public void shopAndProfileAnsweredAfterTheirScreensClosed() {
        TestApp.login(phone, "secret1", true);
        // Holding the backend's shop lock delays its answers until both screens are destroyed.
        synchronized (backend.shop) { // the stand-in answers once both screens are closed
            ActivityController<Main2Activity> shop = Robolectric.buildActivity(Main2Activity.class).setup();
            // Clicks tabs 1 and 2, so each sends its requests while the replies are held back.
            for (int tab = 1; tab < 3; tab++) {
                ((RadioGroup) shop.get().findViewById(R.id.rg_menu)).getChildAt(tab).performClick();
                idle();
            }
            shop.pause().stop().destroy();
            userTab().pause().stop().destroy();
        }
        // Waits until every held reply has been handled by its destroyed screen; the test passes
        // if none of that throws.
        TestApp.answered();
    }

    @Test
    public void emptyNicknameAndAddressFieldRefused() {
        TestApp.login(phone, "secret1", true);
        ChangeInfoActivity info = Robolectric.buildActivity(ChangeInfoActivity.class).setup().get();
        EditText name = info.findViewById(R.id.et_name);
        TestApp.waitFor(() -> name.getText().length() > 0);
        // Whitespace-only input counts as empty, and the toast appears without a request.
        name.setText("  ");
        info.findViewById(R.id.btn_sure).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());

        AddressActivity a = Robolectric.buildActivity(AddressActivity.class).setup().get();
        // Region is empty, so the save is refused on the spot, the form keeps what was typed, and
        // nothing reaches the backend.
        save(a, "张三", "13800000000", "", "建国路1号");
        assertEquals("请填写完整的收货信息", ShadowToast.getTextOfLatestToast());
        idle();
        assertEquals("张三", ((EditText) a.findViewById(R.id.et_addressee)).getText().toString());
        assertTrue(backend.user(phone).addresses.isEmpty());
        assertTrue(backend.user(phone).nickname.startsWith("用户"));
    }
}
