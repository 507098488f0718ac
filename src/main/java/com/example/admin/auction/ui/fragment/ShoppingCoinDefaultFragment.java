package com.example.admin.auction.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * Tab "过期或已使用": the same list as ShoppingCoinEdFragment for the coins that expired or were
 * spent (DEFAULT_PRODUCT_LIST status 1).
 */
public class ShoppingCoinDefaultFragment extends ShoppingCoinEdFragment {

    public static Fragment getInstance(int uid, String jwt) {
        return withArguments(new ShoppingCoinDefaultFragment(), uid, jwt);
    }

    @Override
    int listStatus() {
        return 1;
    }
}
