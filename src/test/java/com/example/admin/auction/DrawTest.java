/*
 * Tests the lucky wheel, opened from MainActivity's find tab or built directly, against Backend.
 * One test spins and checks that the prize named in the dialog matches the change in the user's
 * coins, bonus or points, then opens the credits-exchange page and backs out of it. The other
 * tests cover a spin with too few points, a spin whose DRAW request gets no answer, and a spin
 * after every token has expired.
 */
package com.example.admin.auction;

import android.app.AlertDialog;

import com.example.admin.auction.net.NetworkConfig;
import com.example.admin.auction.ui.activity.CreditsExchangeActivity;
import com.example.admin.auction.ui.activity.DrawActivity;
import com.example.admin.auction.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Shop;

import static com.example.admin.auction.TestApp.click;
import static com.example.admin.auction.TestApp.phone;
import static com.example.admin.auction.TestApp.shows;
import static com.example.admin.auction.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: the lucky wheel and the credits-exchange page. */
@RunWith(RobolectricTestRunner.class)
public class DrawTest {
    @Test
    public void spinShowsThePrizeTheStandInGaveAndCreditsPage() {
        Backend backend = TestApp.backend();
        String phone = phone();
        TestApp.login(phone, "pw", true);
        Shop.User u = backend.user(phone);
        // The MainActivity comes from PayTest.main; the tab index 0 is passed to it.
        MainActivity main = PayTest.main(0);
        TestApp.waitFor(() -> u.points == 30); // 20 for a new user + 10 for the sign-in MainActivity posts
        click(main, R.id.rb_find);
        click(main, R.id.rl_draw);
        DrawActivity d = TestApp.next(main);
        TestApp.waitFor(() -> text(d, R.id.tv_exchange).equals("积分：30"));
        // Balances are taken just before the spin, so the checks below compare differences and not
        // absolute values.
        double coins = u.coins, bonus = u.bonus;

        click(d, R.id.iv_sign_circle);
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "恭喜获得".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String prize = shadowOf(dialog).getMessage().toString();
        // A card prize counts as 0. Otherwise the regex removes everything from the first
        // non-digit onward, so a message that begins with 5 gives n = 5.
        int n = prize.contains("充值卡") ? 0 : Integer.parseInt(prize.replaceAll("\\D.*", ""));
        // Only the balance named by the message's suffix may change, and it changes by exactly n.
        assertEquals(prize.endsWith("拍币") ? n : 0, u.coins - coins, 0);
        assertEquals(prize.endsWith("赠币") ? n : 0, u.bonus - bonus, 0);
        // Points start at 30 and are expected at 20 when the prize is not points, so a spin costs
        // 10 points.
        assertEquals(20 + (prize.endsWith("积分") ? n : 0), u.points);
        TestApp.waitFor(() -> text(d, R.id.tv_exchange).equals("积分：" + u.points));
        // The wheel must be usable again once the prize has been shown.
        assertTrue(d.findViewById(R.id.iv_sign_circle).isEnabled());

        click(d, R.id.tv_draw_credits_exchange);
        CreditsExchangeActivity page = TestApp.next(d);
        assertTrue(shows(page, "积分可用于积分抽奖"));
        click(page, R.id.iv_back);
        assertTrue(page.isFinishing());
    }

    @Test
    public void tooFewPointsOrNoNetworkLeaveTheWheelUsable() {
        Backend backend = TestApp.backend();
        String phone = phone();
        TestApp.login(phone, "pw", true);
        // 5 points is below the 10-point cost. The spin is refused with a toast, no dialog opens,
        // and the points stay at 5.
        backend.user(phone).points = 5;
        DrawActivity d = Robolectric.buildActivity(DrawActivity.class).setup().get();
        TestApp.waitFor(() -> text(d, R.id.tv_exchange).equals("积分：5"));
        click(d, R.id.iv_sign_circle);
        TestApp.waitFor(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(d.findViewById(R.id.iv_sign_circle).isEnabled());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(5, backend.user(phone).points);

        // The DRAW request is routed to nowhere; after the error toast the wheel must stay
        // enabled.
        TestApp.network(NetworkConfig.DRAW, null); // no network: the user is told and can spin again
        click(d, R.id.iv_sign_circle);
        TestApp.waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(d.findViewById(R.id.iv_sign_circle).isEnabled());
    }

    @Test
    public void spinWorksAfterOpeningRenewedAnExpiredToken() {
        Backend backend = TestApp.backend();
        TestApp.login(phone(), "pw", true);
        // Tokens expire before the screen opens. The points label showing 20 means the load went
        // through with a renewed token, and the spin must then reach the prize dialog.
        backend.expireTokens();
        DrawActivity d = Robolectric.buildActivity(DrawActivity.class).setup().get();
        TestApp.waitFor(() -> text(d, R.id.tv_exchange).equals("积分：20"));
        click(d, R.id.iv_sign_circle);
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("恭喜获得", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
    }
}
