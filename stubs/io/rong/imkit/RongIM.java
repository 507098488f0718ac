// Stand-in for RongCloud's RongIM: connect succeeds for a non-empty token; the chat itself is not rebuilt.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token != null && !token.isEmpty()) callback.onSuccess(token);
                else callback.onError(RongIMClient.ErrorCode.TOKEN_EMPTY);
            }
        });
    }

    /** No chat service here: shows the title in a toast. */
    public void startCustomerServiceChat(Context context, String customerServiceId, String title, CSCustomServiceInfo info) {
        Toast.makeText(context, title, Toast.LENGTH_SHORT).show();
    }
}
