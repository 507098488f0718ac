// Stand-in for okhttputils' PostFormBuilder: a form POST, multipart when files are added.
package com.zhy.http.okhttp.builder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private final List<String> fileKeys = new ArrayList<>();
    private final List<File> files = new ArrayList<>();

    /** Adds every file of the map under the one form field key. */
    public PostFormBuilder files(String key, Map<String, File> fileMap) {
        if (fileMap != null) {
            // Only the map's values are used here. Its keys are ignored, unlike okhttputils, which
            // takes each key as that file's filename.
            for (File f : fileMap.values()) {
                fileKeys.add(key);
                files.add(f);
            }
        }
        return this;
    }

    @Override
    public Request buildRequest() {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) throw new IllegalArgumentException("bad url: " + url);
        checkParams();
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder fb = new FormBody.Builder();
            for (Map.Entry<String, String> p : params.entrySet()) fb.add(p.getKey(), p.getValue());
            body = fb.build();
        } else {
            MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> p : params.entrySet()) mb.addFormDataPart(p.getKey(), p.getValue());
            for (int i = 0; i < files.size(); i++) {
                File f = files.get(i);
                if (f == null) throw new IllegalArgumentException("file is null");
                // Here the part takes the file's own name and the type application/octet-stream,
                // while okhttputils names it by the map key and guesses the type from that name.
                mb.addFormDataPart(fileKeys.get(i), f.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), f));
            }
            body = mb.build();
        }
        return new Request.Builder().url(parsed).headers(buildHeaders()).post(body).build();
    }
}
