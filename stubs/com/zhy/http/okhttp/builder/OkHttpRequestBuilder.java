// Stand-in for okhttputils' shared builder part: url, params and headers of a request.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

@SuppressWarnings("unchecked")
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected final Map<String, String> headers = new LinkedHashMap<>();

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T addParams(String key, String val) {
        params.put(key, val);
        return (T) this;
    }

    public T addHeader(String key, String val) {
        headers.put(key, val);
        return (T) this;
    }

    /**
     * Nothing is checked here. A null or bad url fails later, in execute through onError, while in
     * okhttputils a null url already throws from build().
     */
    public RequestCall build() {
        return new RequestCall(this);
    }

    /** Builds the okhttp3 request; throws when url, a param or a header is unusable. */
    public abstract Request buildRequest() throws Exception;

    protected Headers buildHeaders() {
        Headers.Builder b = new Headers.Builder();
        for (Map.Entry<String, String> h : headers.entrySet()) {
            if (h.getValue() == null) throw new IllegalArgumentException("header " + h.getKey() + " is null");
            b.add(h.getKey(), h.getValue());
        }
        return b.build();
    }

    protected void checkParams() {
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (p.getKey() == null || p.getValue() == null) throw new IllegalArgumentException("param " + p.getKey() + " is null");
        }
    }
}
