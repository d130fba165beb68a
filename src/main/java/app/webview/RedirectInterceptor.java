/*
 * An OkHttp interceptor that follows redirect responses itself, up to a fixed number of hops, and
 * returns the last response.
 */
package app.webview;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RedirectInterceptor implements Interceptor {
    public final int maxRedirects;

    public RedirectInterceptor(int maxRedirects) {
        this.maxRedirects = maxRedirects;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response;
        int redirectCount = 0;
        boolean redirected;

        do {
            response = chain.proceed(request);

            // With maxRedirects 2, at most three requests go out and the third response is
            // returned even if it is another redirect. With 0, the first response is returned as
            // is.
            redirected = !response.isSuccessful() && response.isRedirect() && redirectCount < maxRedirects;
            if (redirected) {
                redirectCount++;
                // A relative Location is resolved against the request's URL.
                request = request.newBuilder().url(request.url().resolve(response.header("Location"))).build();
                response.close();
            }

        } while (redirected);

        return response;
    }
}
