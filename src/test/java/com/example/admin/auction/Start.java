/*
 * Drives the app's first screens under Robolectric against the test backend. LaunchActivity is
 * built and the main looper is idled until it finishes. The activity it started is then opened,
 * and its tv_left_time text is printed after each of three simulated seconds. Next the home screen
 * that this activity starts is opened, and once its grid has loaded products, each product's shelf
 * name and market price are printed.
 */
package com.example.admin.auction;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.example.admin.auction.bean.ProductList;
import com.example.admin.auction.ui.activity.LaunchActivity;
import com.example.admin.auction.ui.activity.Main2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The start (README): LaunchActivity against the backend stand-in, then what the shop home shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        // Must come before any activity is built, because it sets the root URL and HTTP client
        // that the activities' requests use.
        TestApp.backend();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        TestApp.waitFor(launch::isFinishing);
        Activity launch2 = TestApp.next(launch);
        System.out.println("splash done, then: " + launch2.getClass().getSimpleName());
        for (int i = 0; i < 3; i++) {
            // Advances the main looper's clock by one second, so that posts due within that second
            // run before the text is read.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            System.out.println(((TextView) launch2.findViewById(R.id.tv_left_time)).getText());
        }
        Main2Activity home = TestApp.next(launch2);
        GridView grid = home.findViewById(R.id.gv_auction);
        // The adapter can hold items that are not ContentBean (the loop below skips them), so the
        // wait checks that the last item is a product rather than only that the adapter is
        // non-empty.
        TestApp.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0
                && grid.getAdapter().getItem(grid.getAdapter().getCount() - 1) instanceof ProductList.ContentBean);
        ListAdapter adapter = grid.getAdapter();
        System.out.println("shop home (" + home.getClass().getSimpleName() + "):");
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ProductList.ContentBean) {
                ProductList.ContentBean p = (ProductList.ContentBean) item;
                System.out.println("  " + p.getHit_shelves_name() + "  ￥" + p.getMarket_price());
            }
        }
    }
}
