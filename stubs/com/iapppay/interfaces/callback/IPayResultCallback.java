// Stand-in for iAppPay's IPayResultCallback: 0 paid, 2 cancelled, 3 failed.
package com.iapppay.interfaces.callback;

public interface IPayResultCallback {
    void onPayResult(int resultCode, String signvalue, String resultInfo);
}
