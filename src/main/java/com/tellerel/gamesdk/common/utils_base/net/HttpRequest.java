/*
 * Sends one HTTP request per execute call on a new thread. The Builder collects the URL, the
 * method (GET by default), the parameters and a RequestCallback. execute builds a form POST or a
 * GET with query parameters and runs it synchronously on the shared OkHttpClient. It posts exactly
 * one outcome to the main looper: onSuccess with the body, onFailure with the HTTP status and the
 * body, or onFailure with 1003 when any exception is thrown.
 */
package com.tellerel.gamesdk.common.utils_base.net;

import android.os.Handler;
import android.os.Looper;

import com.tellerel.gamesdk.common.utils_base.net.callback.RequestCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 后台请求：GET 的参数放在地址里，POST 以表单提交；结果在主线程回调
 */
public class HttpRequest {

    /**
     * One client serves all requests, so they share its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final Builder builder;

    private HttpRequest(Builder builder) {
        this.builder = builder;
    }

    public void execute() {
        // The Handler is bound to the main looper, so callbacks run on the main thread whichever
        // thread calls execute.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                Request.Builder request = new Request.Builder();
                // The method is compared without regard to case; any method other than POST, such
                // as PUT, is sent as a GET.
                if ("POST".equalsIgnoreCase(builder.method)) {
                    FormBody.Builder form = new FormBody.Builder();
                    for (Map.Entry<String, Object> param : builder.params.entrySet()) {
                        // String.valueOf turns a null parameter value into the text "null".
                        form.add(param.getKey(), String.valueOf(param.getValue()));
                    }
                    request.url(builder.url).post(form.build());
                } else {
                    // HttpUrl.get throws on a malformed URL, which is reported as code 1003. Any
                    // query the URL already has is kept, and the parameters are appended after it.
                    HttpUrl.Builder url = HttpUrl.get(builder.url).newBuilder();
                    for (Map.Entry<String, Object> param : builder.params.entrySet()) {
                        url.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
                    }
                    request.url(url.build());
                }
                try (Response response = client.newCall(request.build()).execute()) {
                    // The body is read before the success check, so a non-2xx reply still passes
                    // its body to onFailure. It is read inside the try block, before the response
                    // closes.
                    String body = response.body().string();
                    if (response.isSuccessful()) {
                        main.post(() -> builder.callback.onSuccess(body));
                    } else {
                        main.post(() -> builder.callback.onFailure(response.code(), body));
                    }
                }
            } catch (Exception e) {
                // A message that is null becomes the text "null".
                main.post(() -> builder.callback.onFailure(1003, String.valueOf(e.getMessage())));
            }
        }).start();
    }

    public static class Builder {
        private String url;
        private String method = "GET";
        private RequestCallback callback;
        /**
         * params replaces this map rather than merging into it, and the request reads whatever the
         * map holds when the worker thread runs.
         */
        private HashMap<String, Object> params = new HashMap<>();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder callback(RequestCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder params(HashMap<String, Object> params) {
            this.params = params;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
