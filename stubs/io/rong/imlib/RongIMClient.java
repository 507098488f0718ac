// Stand-in for RongCloud's RongIMClient: the connect callback and its error codes.
package io.rong.imlib;

public class RongIMClient {
    public enum ErrorCode { TOKEN_EMPTY }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }
}
