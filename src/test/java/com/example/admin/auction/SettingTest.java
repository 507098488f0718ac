/*
 * Opens SettingActivity through the third tab of Main2Activity and checks the version text, the
 * cache size and its clearing, the help pages, and the version check with its download. Cache
 * clearing and the download wait on WRITE_EXTERNAL_STORAGE. grant answers that request by granting
 * the permission in the shadow application and calling onRequestPermissionsResult directly. The
 * download test then runs UpgradeService itself from the intent the screen started, because
 * Robolectric only records started services.
 */
package com.example.admin.auction;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.admin.auction.ui.activity.HelpActivity;
import com.example.admin.auction.ui.activity.Main2Activity;
import com.example.admin.auction.ui.activity.SettingActivity;
import com.example.admin.auction.util.UpgradeService;
import com.example.admin.auction.widget.DownLoadDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.example.admin.auction.TestApp.idle;
import static com.example.admin.auction.TestApp.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 23: settings – version, cache, help pages, version check and download. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    @Before
    public void setUp() {
        TestApp.backend();
    }

    static SettingActivity open() {
        // setup() brings the home screen to resumed; the settings icon sits on its third tab.
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        ((RadioGroup) home.findViewById(R.id.rg_menu)).getChildAt(2).performClick();
        idle();
        home.findViewById(R.id.iv_setting).performClick();
        return TestApp.next(home);
    }

    /** Answers the screen's last permission request as the user granting it would. */
    static void grant(SettingActivity s) {
        ShadowActivity.PermissionsRequest r = shadowOf(s).getLastRequestedPermission();
        assertTrue(r.requestedPermissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Granting in the shadow as well keeps later permission checks consistent with the result
        // sent below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
        // A new int array is all zeros and PERMISSION_GRANTED is 0, so every requested permission
        // is reported granted.
        int[] granted = new int[r.requestedPermissions.length];
        s.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, granted);
        assertEquals(PackageManager.PERMISSION_GRANTED, granted[0]);
    }

    @Test
    public void versionCacheAndHelpPages() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.jpg");
        // 2048 bytes make the cache size read 2048 / 1024 = 2.0KB.
        Files.write(cached.toPath(), new byte[2048]);
        SettingActivity s = open();
        assertEquals("1.0", text(s, R.id.tv_version));
        assertEquals("2.0KB", text(s, R.id.tv_clean_cache));
        s.findViewById(R.id.rl_clean_cache).performClick();
        // The click only asks for permission; nothing is deleted until grant answers.
        assertTrue(cached.exists());
        grant(s);
        assertEquals("清除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("0.0KB", text(s, R.id.tv_clean_cache));
        assertFalse(cached.exists());

        idle();
        s.findViewById(R.id.rl_user_help2).performClick();
        HelpActivity help = TestApp.next(s);
        View body = help.findViewById(R.id.ll_auction_3);
        assertEquals(View.GONE, body.getVisibility());
        // Each tap on the row toggles its body, hidden to shown and back.
        help.findViewById(R.id.rl_auction_3).performClick();
        assertEquals(View.VISIBLE, body.getVisibility());
        idle();
        help.findViewById(R.id.rl_auction_3).performClick();
        assertEquals(View.GONE, body.getVisibility());

        int[] rows = {R.id.rl_user_help, R.id.rl_user_agreement, R.id.rl_about_us};
        String[] titles = {"新手帮助", "用户协议", "关于我们"};
        // Each row opens a page whose text must contain its title; the page's class name is the
        // failure message.
        for (int i = 0; i < rows.length; i++) {
            idle();
            s.findViewById(rows[i]).performClick();
            android.app.Activity page = TestApp.next(s);
            assertTrue(page.getClass().getSimpleName(), visibleText(page.getWindow().getDecorView()).contains(titles[i]));
        }
    }

    /**
     * Collects the text of every TextView in the tree depth first, one per line, whatever its
     * visibility; other views add only their children's text.
     */
    static String visibleText(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(visibleText(((android.view.ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    @Test
    public void versionCheckDownloadsWithProgress() {
        SettingActivity s = open();
        s.findViewById(R.id.rl_check_version).performClick();
        // The version check answers asynchronously before it asks for the storage permission.
        TestApp.waitFor(() -> shadowOf(s).getLastRequestedPermission() != null);
        grant(s);
        Intent started = shadowOf(s).getNextStartedService();
        assertEquals(UpgradeService.class.getName(), started.getComponent().getClassName());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof DownLoadDialog);
        TestApp.waitFor(() -> "下载任务已经完成！".equals(ShadowToast.getTextOfLatestToast()));
        // The dialog reached 100% and was dismissed by the time the toast showed.
        assertEquals("100%", ((TextView) d.findViewById(R.id.tv_progress)).getText().toString());
        assertFalse(d.isShowing());
        // The file sits in the external cache directory, or the internal one when there is none;
        // 256 * 1024 is 262144 bytes.
        File apk = new File(s.getExternalCacheDir() != null ? s.getExternalCacheDir() : s.getCacheDir(), "update.apk");
        assertEquals(256 * 1024, apk.length());

        // the service downloads on its own and opens the package installer for its file
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // Runs the recorded service intent with start flags 0 and start id 1.
        ServiceController<UpgradeService> service = Robolectric.buildService(UpgradeService.class, started).create().startCommand(0, 1);
        TestApp.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags());
        // The regex removes the last two path segments, so a URI ending in "/dir/x.apk" leaves
        // only the provider's authority prefix.
        assertEquals("content://com.example.admin.auction.fileprovider/", install.getDataString().replaceAll("[^/]*/[^/]*$", ""));
        // The service's own file is found by the URI's last segment in the same directory; it
        // differs from update.apk but has the same size.
        File own = new File(apk.getParentFile(), install.getData().getLastPathSegment());
        assertNotEquals(apk, own);
        assertEquals(256 * 1024, own.length());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void versionCheckWhenLatest() {
        // put returns the previous value, which the finally block restores so later tests see the
        // original version.
        Object latest = TestApp.backend().shop.version.put("version", 1);
        try {
            SettingActivity s = open();
            s.findViewById(R.id.rl_check_version).performClick();
            TestApp.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
            // With no newer version there is no permission request and no download dialog.
            assertNull(shadowOf(s).getLastRequestedPermission());
            assertFalse(ShadowDialog.getLatestDialog() instanceof DownLoadDialog);
        } finally {
            TestApp.backend().shop.version.put("version", latest);
        }
    }
}
