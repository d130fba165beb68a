/*
 * Small HTTP helpers: one joins a map into a query string, and the other runs a GET on an
 * AsyncTask and hands the body to a callback on the UI thread.
 */
package app.net;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class HttpUtils {
    public static final String TAG = "AAA";

    /**
     * Joins entries as key=value pairs separated by &, in the map's iteration order, with keys and
     * values appended as they are. A null value appears as the text null, and a null or empty map
     * gives an empty string. For example, a map iterating a=1 then b=2 gives a=1&b=2.
     */
    public static String buildQueryString(Map<String, String> params) {
        if (params == null || params.keySet().size() <= 0) return "";

        StringBuilder query = new StringBuilder();
        for (String key : params.keySet()) {
            query.append(key).append("=").append(params.get(key)).append("&");
        }
        // Removes the trailing & left by the loop.
        if (query.toString().length() > 0) {
            query.deleteCharAt(query.length() - 1);
            return query.toString();
        } else {
            return "";
        }
    }

    /**
     * The request runs on AsyncTask's background executor, and onPostExecute passes the body to
     * callback on the UI thread. On any failure the error is printed and the callback still runs
     * with whatever was read, possibly an empty string. callback must not be null.
     */
    public static void httpGet(String url, final HttpCallback callback) {
        Log.e(TAG, "get : " + url);
        final StringBuilder stringBuilder = new StringBuilder();
        new AsyncTask<Void, Void, String>() {
            @Override
            public String doInBackground(Void... params) {
                BufferedReader reader = null;
                InputStreamReader receiveStream = null;
                try {
                    //向服务器请求数据
                    URLConnection urlConn = new URL(url).openConnection();
                    urlConn.connect();     //连接
                    //读取服务端返回的数据
                    receiveStream = new InputStreamReader(urlConn.getInputStream());
                    reader = new BufferedReader(receiveStream);
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // readLine strips line breaks and nothing is added between lines, so a
                        // multi-line body arrives joined on one line.
                        stringBuilder.append(line);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                } finally {
                    try {
                        if (reader != null) {
                            reader.close();
                            receiveStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    return stringBuilder.toString();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                return "";
            }

            @Override
            public void onPostExecute(String result) {
                super.onPostExecute(result);
                callback.onResult(result);
            }
        }.execute();
    }

    public interface HttpCallback {
        void onResult(String result);
    }


}
