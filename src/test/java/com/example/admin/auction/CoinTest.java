/*
 * Robolectric tests for two flows against the in-process backend. The first turns lost bids on
 * product 104 into shopping coins and follows them from the main screen through the coin list,
 * rule page, detail and order screen. The second wins product 107, lists it on the show screen,
 * feeds picked photos back as activity results, and deletes one. It then posts once offline and
 * once online, and checks the stored post and the bytes served for its first picture.
 */
package com.example.admin.auction;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.admin.auction.ui.activity.MainActivity;
import com.example.admin.auction.ui.activity.MyShowActivity;
import com.example.admin.auction.ui.activity.ShoppingCoinActivity;
import com.example.admin.auction.ui.activity.ShoppingCoinDetialActivity;
import com.example.admin.auction.ui.activity.ShoppingCoinRuleActivity;
import com.example.admin.auction.ui.activity.ShowActivity;
import com.example.admin.auction.ui.activity.SureOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import backend.Backend;
import backend.Shop;
import me.nereo.multi_image_selector.MultiImageSelector;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.example.admin.auction.TestApp.click;
import static com.example.admin.auction.TestApp.phone;
import static com.example.admin.auction.TestApp.shows;
import static com.example.admin.auction.TestApp.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 20: shopping coins → detail → price-spread buy; job 21: show posts with a picked photo. */
@RunWith(RobolectricTestRunner.class)
public class CoinTest {
    /**
     * "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
     * fragments, so each page's list can be reached without a reference to the adapter.
     */
    static ListView tabList(ShoppingCoinActivity a, int page) {
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView().findViewById(R.id.lv);
    }

    @Test
    public void lostBidsBecomeShoppingCoinsThatBuyTheProduct() {
        Backend backend = TestApp.backend();
        // Two accounts; uid bids against other.
        int other = TestApp.login(phone(), "pw", true);
        int uid = TestApp.login(phone(), "pw", true);
        // Alternating bids, three each, on product 104.
        for (int i = 0; i < 3; i++) {
            backend.bid(uid, 104);
            backend.bid(other, 104);
        }
        backend.endCountdown(104);
        MainActivity main = PayTest.main(1);
        // 3 bids of 2 coins at the product's refund rate of 60%: 3.6, credited as whole coins
        TestApp.waitFor(() -> text(main, R.id.tv_bonus_buy).equals("3.0"));
        click(main, R.id.rl_bonus_buy);
        ShoppingCoinActivity s = TestApp.next(main);
        TestApp.waitFor(() -> text(s, R.id.tv_shopping_coin).equals("3.0购物币"));
        ViewPager pager = s.findViewById(R.id.pager);
        // Page 0 lists usable coins and page 1 lists expired or used ones.
        assertEquals("可用购物币", pager.getAdapter().getPageTitle(0));
        assertEquals("过期或已使用", pager.getAdapter().getPageTitle(1));
        ListView lv = tabList(s, 0), used = tabList(s, 1);
        TestApp.waitFor(() -> lv.getAdapter() != null && used.getAdapter() != null);
        // Each row is the product name, a newline, and the coin amount; the used list starts
        // empty.
        assertEquals("iPad mini 4 64G\n3购物币", lv.getAdapter().getItem(0));
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals(0, used.getAdapter().getCount());

        click(s, R.id.tv_rule);
        ShoppingCoinRuleActivity rule = TestApp.next(s);
        assertTrue(shows(rule, "购物币可用于差价购买"));

        // Tapping the only coin row opens its detail screen.
        shadowOf(lv).performItemClick(0);
        ShoppingCoinDetialActivity d = TestApp.next(s);
        assertEquals("iPad mini 4 64G", text(d, R.id.tv_product_name));
        assertEquals("3购物币", text(d, R.id.tv_shopping_coin));
        assertEquals("3", text(d, R.id.tv_num));
        ListView periods = d.findViewById(R.id.lv);
        TestApp.waitFor(() -> periods.getAdapter() != null && periods.getAdapter().getCount() == 1);

        click(d, R.id.btn_buy);
        SureOrderActivity o = TestApp.next(d);
        // The buy button opens the order screen with orderType -3.
        assertEquals(-3, o.getIntent().getIntExtra("orderType", 0));
        // The order must show ￥2885.0 and a coin deduction of 3.
        TestApp.waitFor(() -> text(o, R.id.tv_price).equals("￥2885.0"));
        assertEquals("iPad mini 4 64G", text(o, R.id.tv_product_name));
        assertEquals("购物币抵扣：3", text(o, R.id.tv_refund));
    }

    @Test
    public void wonItemIsShownAndPostedWithAPickedPhoto() throws Exception {
        Backend backend = TestApp.backend();
        int uid = TestApp.login(phone(), "pw", true);
        // The period is read before the bid and end, then compared with the show list text and the
        // stored post.
        int period = backend.shop.products.get(107).period;
        backend.bid(uid, 107);
        backend.endCountdown(107);
        MainActivity main = PayTest.main(1);
        click(main, R.id.rl_show);
        ShowActivity s = TestApp.next(main);
        ListView lv = s.findViewById(R.id.lv);
        TestApp.waitFor(() -> lv.getAdapter() != null);
        assertEquals(1, lv.getAdapter().getCount());
        // The row text is the product name, two spaces, 第<period>期, and a newline.
        assertTrue(((String) lv.getAdapter().getItem(0)).startsWith("乐扣 保温杯  第" + period + "期\n"));

        shadowOf(lv).performItemClick(0);
        MyShowActivity m = TestApp.next(s);
        // Four real 8x8 JPEGs in temp files, deleted when the JVM exits, serve as the picked
        // photos.
        File[] img = new File[4];
        for (int i = 0; i < img.length; i++) {
            img[i] = File.createTempFile("show", ".jpg");
            img[i].deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(img[i])) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // one photo, then three more of which two fit; the second one is deleted again
        for (File[] picked : new File[][]{{img[0]}, {img[1], img[2], img[3]}}) {
            click(m, R.id.iv_add_photo);
            // The add button must start the multi-image selector; receiveResult returns the chosen
            // paths as if the user had picked them.
            Intent pick = shadowOf(m).getNextStartedActivity();
            assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
            ArrayList<String> paths = new ArrayList<>();
            for (File f : picked) paths.add(f.getPath());
            shadowOf(m).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT, paths));
        }
        LinearLayout photos = m.findViewById(R.id.ll_photo);
        // After the picks the strip holds img[0], img[1] and img[2].
        assertEquals(3, photos.getChildCount());
        // The second photo (img[1]) is long-pressed before its delete icon is tapped.
        photos.getChildAt(1).findViewById(R.id.iv_photo).performLongClick();
        photos.getChildAt(1).findViewById(R.id.iv_delete_photo).performClick();
        assertEquals(2, photos.getChildCount());
        ((EditText) m.findViewById(R.id.et_content)).setText("收到了，很好用");
        // With the network set this way the post must fail with 网络错误 and the screen must stay
        // open.
        TestApp.network("", null);
        click(m, R.id.btn_sure);
        TestApp.waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(m.isFinishing());
        // Back online, the same post must succeed and finish the screen.
        TestApp.online();
        click(m, R.id.btn_sure);
        TestApp.waitFor(() -> "晒单成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(m.isFinishing());

        // The newest post in the shop is the one just sent.
        Shop.Post p = backend.shop.posts.get(backend.shop.posts.size() - 1);
        assertEquals(uid, p.uid);
        assertEquals(107, p.product);
        assertEquals(period, p.period);
        assertEquals("收到了，很好用", p.content);
        Set<String> sent = new HashSet<>();
        // Strips everything up to the last "/<digits>-", e.g. ".../files/17-show123.jpg" becomes
        // "show123.jpg".
        for (String u : p.pictures) sent.add(u.replaceAll(".*/\\d+-", ""));
        // img[1] was deleted, so only img[0] and img[2] may have been uploaded.
        assertEquals(new HashSet<>(Arrays.asList(img[0].getName(), img[2].getName())), sent);
        // Fetches the first picture url with a plain OkHttpClient and compares its bytes with
        // img[0] on disk.
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(p.pictures.get(0)).build()).execute().body().bytes();
        assertArrayEquals(Files.readAllBytes(img[0].toPath()), served);
    }
}
