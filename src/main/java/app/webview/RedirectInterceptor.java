package app.webview;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Follows redirects by re-sending the request to the Location header of each redirect response, up
 * to maxRedirects times.
 */
public class RedirectInterceptor implements Interceptor {
    public final int maxRedirects;

    public RedirectInterceptor(int maxRedirects) {
        this.maxRedirects = maxRedirects;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Response response;
        int redirectCount = 0;

        do {
            // OkHttp allows proceed() to be called more than once only in application
            // interceptors, so register this with addInterceptor.
            response = chain.proceed(originalRequest);

            if (!response.isSuccessful() && response.isRedirect() && redirectCount < maxRedirects) {
                redirectCount++;
                originalRequest = originalRequest.newBuilder().url(response.header("Location")).build();
            }

        } while (!response.isSuccessful() && response.isRedirect() && redirectCount < maxRedirects);

        return response;
    }
}
