// Stand-in for iAppPay's IAppPay: no billing here, every payment answers unpaid (code 3).
package com.iapppay.sdk.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.iapppay.interfaces.callback.IPayResultCallback;

public class IAppPay {
    /**
     * Does nothing here, whereas iAppPay's init sets up its SDK.
     */
    public static void init(Activity activity, int screenType, String appId) {
    }

    public static void startPay(Activity activity, String payParams, final IPayResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(3, null, "未支付");
            }
        });
    }
}
