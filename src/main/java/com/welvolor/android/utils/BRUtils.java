/*
 * SDK-wide helpers: main-thread scheduling, empty checks and string formatting, reading assets and
 * APK data, HTTP calls, and device, screen and UI shortcuts. Most helpers reach the app through
 * SdkManager.getApplication, so the SDK must have its Application set first. HTTP calls share one
 * OkHttpClient and report to a BRHttpListener, whose checkNetwork, given a retry callback, gates
 * each call. httpPost adds common fields from ConfigStore and an MD5 signature over the key-sorted
 * form. The current Activity is held weakly through attachActivity, so UI helpers never keep it
 * alive.
 */
package com.welvolor.android.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.welvolor.android.core.ActivityTracker;
import com.welvolor.android.core.ConfigStore;
import com.welvolor.android.core.SdkManager;
import com.welvolor.android.data.BRSdkConfig;
import com.welvolor.android.event.BRHttpListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * SDK 工具方法
 */
public class BRUtils {

    /**
     * Bound to the main looper, so posted workers run on the UI thread whichever thread posts
     * them.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Shared client with 15 s connect and read timeouts; setOkHttp can replace it, and
     * TerminateHelper cancels its calls.
     */
    private static OkHttpClient okHttp = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * Weak, so a finished Activity can be collected; obtainActivity returns null before any attach
     * or after collection.
     */
    private static WeakReference<Activity> attached = new WeakReference<>(null);

    /**
     * 任务：onRunning 抛出的异常交给 onFailure
     */
    public static abstract class Worker implements Runnable {

        /**
         * Subclasses put their work here; anything thrown, Errors included, is routed to onFailure
         * instead of leaving run.
         */
        protected abstract void onRunning() throws Throwable;

        protected void onFailure(Throwable tr) {
            BRLogger.w(tr, "Worker failed");
        }

        /**
         * Final so subclasses cannot bypass the catch, and exceptions from onRunning do not reach
         * the looper that runs the task.
         */
        @Override
        public final void run() {
            try {
                onRunning();
            } catch (Throwable tr) {
                onFailure(tr);
            }
        }
    }

    /** 在主线程执行，已在主线程时立即执行 */
    public static void mainThread(Worker worker) {
        // On the main thread the worker runs inline, in order with the caller's own code; from
        // other threads it is queued behind pending messages.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            worker.run();
        } else {
            mainHandler.post(worker);
        }
    }

    /**
     * Always posts, even from the main thread, so the worker runs on the main thread no sooner
     * than delayMillis later.
     */
    public static void postDelayed(Worker worker, long delayMillis) {
        mainHandler.postDelayed(worker, delayMillis);
    }

    /** null、空字符串、空集合或空 Map 视为空 */
    public static boolean isEmpty(Object value) {
        // Any other type, including arrays and numbers such as 0, counts as non-empty.
        if (value == null) {
            return true;
        } else if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        } else if (value instanceof java.util.Collection) {
            return ((java.util.Collection<?>) value).isEmpty();
        } else if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        return false;
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }

    public static String fmtNull(String value) {
        return value == null ? "" : value;
    }

    /** 值为空（含空字符串）时返回默认值 */
    public static <T> T fmtNull(T value, T def) {
        // For example fmtNull("", "x") gives "x", while 0 or false are kept because isEmpty treats
        // them as present.
        return isEmpty(value) ? def : value;
    }

    public static int fmtInt(String value) {
        try {
            // Parses through double, so "12.7" gives 12 (truncated toward zero); null or
            // non-numeric text gives 0.
            return (int) Double.parseDouble(value);
        } catch (Throwable tr) {
            return 0;
        }
    }

    /** 拼接地址，主机与路径之间只保留一个 / */
    public static String fmtUrl(String host, String api) {
        host = fmtNull(host);
        api = fmtNull(api);
        if (isEmpty(api)) {
            return host;
        }
        return host.replaceAll("/+$", "") + "/" + api.replaceAll("^/+", "");
    }

    public static Locale getLocale(Context context) {
        return Locale.forLanguageTag(ConfigStore.getLanguage());
    }

    public static Application reflectApplication() {
        try {
            // Reads ActivityThread.currentApplication through reflection, so an Application can be
            // had without a Context; any failure is logged and gives null.
            Class<?> thread = Class.forName("android.app.ActivityThread");
            return (Application) thread.getMethod("currentApplication").invoke(null);
        } catch (Throwable tr) {
            BRLogger.w(tr, "reflectApplication failed");
            return null;
        }
    }

    public static boolean isMainProcess(Application app) {
        // Application.getProcessName exists from API 28 on. Below that, or when it returns
        // nothing, the process is treated as the main one.
        String name = Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : null;
        return isEmpty(name) || name.equals(app.getPackageName());
    }

    /** 读取 assets 文件内容，不存在时返回 null */
    public static String readAssetsString(String name) {
        // try-with-resources closes the asset stream; a missing file throws, which is logged and
        // turned into null.
        try (InputStream in = SdkManager.getApplication().getAssets().open(name)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (Throwable tr) {
            BRLogger.w(tr, "Asset %s not readable", name);
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads 8 KB chunks into one reused buffer and stops when read returns 0 or -1.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** APK 签名块中 walle 写入的渠道信息（JSON），没有时返回 null */
    public static String readChannelConfig(Application app) {
        return readApkBlock(app, BRSdkConfig.walleChannel);
    }

    public static String getWalleChannel(Context context, int blockId) {
        // A missing block or a read failure becomes an empty string rather than null.
        return fmtNull(readApkBlock(context, blockId));
    }

    /**
     * 读取 APK Signing Block 中指定 id 的值
     */
    private static String readApkBlock(Context context, int blockId) {
        // Opens the installed APK read-only from sourceDir; any I/O or format error below is
        // logged and ends in null.
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            // End of central directory (no comment): offset of the central directory at +16
            long eocd = apk.length() - 22;
            apk.seek(eocd);
            // A little-endian signature check; a mismatch means the record is not at the expected
            // offset, so no block is searched.
            if (readInt(apk, 4) != 0x06054b50) {
                return null;
            }
            apk.seek(eocd + 16);
            // Masked to read the 32-bit offset as unsigned.
            long centralDir = readInt(apk, 4) & 0xffffffffL;
            // Signing block footer: size (8) + magic "APK Sig Block 42" (16)
            apk.seek(centralDir - 24);
            // This size counts the block after its own leading 8-byte size field through the end
            // of the magic, so centralDir - blockSize lands on the first id-value pair.
            long blockSize = readLong(apk);
            byte[] magic = new byte[16];
            apk.readFully(magic);
            if (!"APK Sig Block 42".equals(new String(magic, StandardCharsets.US_ASCII))) {
                return null;
            }
            // The pairs run from pos up to the trailing size and magic, which take the last 24
            // bytes before the central directory.
            long pos = centralDir - blockSize;
            long end = centralDir - 24;
            while (pos < end) {
                apk.seek(pos);
                // Each pair is a 64-bit length, then a 32-bit id, then length - 4 value bytes,
                // because the length covers the id.
                long length = readLong(apk);
                int id = readInt(apk, 4);
                if (id == blockId) {
                    byte[] value = new byte[(int) length - 4];
                    apk.readFully(value);
                    return new String(value, StandardCharsets.UTF_8);
                }
                // Skips the 8-byte length field plus the length itself. For example, a pair with
                // length 12 holds a 4-byte id and 8 value bytes, and the next pair starts 20 bytes
                // later.
                pos += 8 + length;
            }
        } catch (Throwable tr) {
            BRLogger.w(tr, "APK block %d not readable", blockId);
        }
        return null;
    }

    private static int readInt(RandomAccessFile file, int size) throws java.io.IOException {
        byte[] bytes = new byte[size];
        file.readFully(bytes);
        // ZIP and APK signing fields are little-endian. getInt needs 4 bytes, and both callers
        // pass 4.
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    private static long readLong(RandomAccessFile file) throws java.io.IOException {
        byte[] bytes = new byte[8];
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getLong();
    }

    public static boolean isGooglePlay() {
        try {
            Application app = SdkManager.getApplication();
            PackageManager pm = app.getPackageManager();
            // Compares the installer package that PackageManager reports; any exception gives
            // false.
            return "com.android.vending".equals(pm.getInstallerPackageName(app.getPackageName()));
        } catch (Throwable tr) {
            return false;
        }
    }

    public static String getMetaData(Context context, String key, String def) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Non-string metadata such as numbers comes back as text; an empty value falls back to
            // def.
            return info.metaData == null ? def : fmtNull(String.valueOf(info.metaData.get(key)), def);
        } catch (Throwable tr) {
            return def;
        }
    }

    /** 从 assets 复制调试用的 dex 文件 */
    public static void extractDex(Context context, File target) throws Exception {
        // The asset name is the target file's name. The whole asset is read into memory before
        // writing, and an existing file is overwritten.
        try (InputStream in = context.getAssets().open(target.getName());
             OutputStream out = new FileOutputStream(target)) {
            out.write(readAll(in));
        }
    }

    public static OkHttpClient getOkHttp() {
        return okHttp;
    }

    public static void setOkHttp(OkHttpClient client) {
        okHttp = client;
    }

    public static void httpGet(String url, BRHashMap params, BRHttpListener listener) {
        // checkNetwork gets a callback that repeats this same call; when it returns false nothing
        // is sent now.
        if (!listener.checkNetwork(dialog -> httpGet(url, params, listener))) {
            return;
        }
        // HttpUrl.get throws IllegalArgumentException for a malformed url before any request is
        // made.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (isNotEmpty(params)) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Values are written with String.valueOf, so a null value becomes the text "null".
                builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // enqueue returns at once, and OkHttp calls the listener's callback methods on its own
        // worker threads.
        okHttp.newCall(new Request.Builder().url(builder.build()).build()).enqueue(listener);
    }

    /**
     * 表单提交：附加公共参数，并用 AppKey 签名
     */
    public static void httpPost(String url, BRHashMap params, BRHttpListener listener) {
        if (!listener.checkNetwork(dialog -> httpPost(url, params, listener))) {
            return;
        }
        // TreeMap keeps the keys sorted, so the signature text has a stable, key-sorted order.
        TreeMap<String, String> form = new TreeMap<>();
        if (isNotEmpty(params)) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Null values become empty strings, so each caller field has text.
                form.put(entry.getKey(), fmtNull(entry.getValue() == null ? null : String.valueOf(entry.getValue())));
            }
        }
        // Common fields are put after the caller's, so a caller key with the same name is
        // replaced.
        form.put("appId", ConfigStore.getAppId());
        form.put("userId", ConfigStore.getUserId());
        form.put("token", ConfigStore.getToken());
        form.put("channelCode", ConfigStore.getChannelCode());
        form.put("sdkPlatform", ConfigStore.getSdkPlatform());
        form.put("paymentCode", ConfigStore.getPaymentCode());
        form.put("oaid", ConfigStore.getOaid());
        form.put("androidId", ConfigStore.getAndroidId());
        form.put("installId", ConfigStore.getInstallId());
        form.put("language", ConfigStore.getLanguage());
        // Request time in epoch seconds.
        form.put("time", String.valueOf(System.currentTimeMillis() / 1000));

        StringBuilder origin = new StringBuilder();
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            // For sorted entries a=1 and b=2 the text starts "a=1&b=2&". Every pair ends with &,
            // and the AppKey follows the last one directly.
            origin.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            body.add(entry.getKey(), entry.getValue());
        }
        // sign is added to the body after the text is built, so it is not part of what is hashed.
        body.add("sign", getLongMd5(origin + ConfigStore.getAppKey()));
        okHttp.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(listener);
    }

    public static void closeQuality(Response response) {
        try {
            // Close errors are only logged, so cleanup does not throw into the caller.
            response.close();
        } catch (Throwable tr) {
            BRLogger.w(tr);
        }
    }

    public static void shortToast(String message) {
        toast(message, Toast.LENGTH_SHORT);
    }

    public static void longToast(String message) {
        toast(message, Toast.LENGTH_LONG);
    }

    private static void toast(final String message, final int duration) {
        // Toasts are shown on the main thread, so the call goes through mainThread; a null message
        // shows an empty toast.
        mainThread(new Worker() {
            @Override
            protected void onRunning() throws Throwable {
                Toast.makeText(SdkManager.getApplication(), fmtNull(message), duration).show();
            }
        });
    }

    /** 关闭所有页面并结束进程 */
    public static void exitApp() {
        // Activities tracked by ActivityTracker are finished first, then the process is killed.
        ActivityTracker.getInstance().finishAll();
        Process.killProcess(Process.myPid());
    }

    /** 重启应用：打开启动页并结束当前进程 */
    public static void restartApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // NEW_TASK lets a non-Activity context start it, and CLEAR_TASK drops the old stack;
        // without a launch intent the app only exits.
        if (isNotEmpty(intent)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        exitApp();
    }

    public static Activity obtainActivity() {
        return attached.get();
    }

    public static void attachActivity(Activity activity) {
        // Replaces any earlier Activity; only the latest one is kept.
        attached = new WeakReference<>(activity);
    }

    public static void setKeepScreen(boolean keep) {
        Activity activity = obtainActivity();
        // Does nothing when no Activity is attached or it was collected.
        if (isNotEmpty(activity)) {
            if (keep) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /** 跳转到游戏主界面（配置 Activity），并关闭当前页面 */
    public static void toGameMain(Activity activity) {
        Intent intent = new Intent();
        // The class name comes from ConfigStore's "Activity" value. The current Activity is
        // finished right after the start, so back does not return to it.
        intent.setClassName(activity, ConfigStore.getConfigValue("Activity", ""));
        activity.startActivity(intent);
        activity.finish();
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) SdkManager.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both give null.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static String getNetworkType() {
        NetworkInfo info = activeNetwork();
        // Gives the type name such as "WIFI" or "MOBILE", or "NONE" when not connected.
        return info != null && info.isConnected() ? info.getTypeName() : "NONE";
    }

    public static boolean isMiDevice() {
        // Compares the manufacturer string without regard to case.
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static void logText(String text) {
        // Passing text as an argument rather than as the pattern keeps any % in it from being read
        // as a format specifier.
        BRLogger.d("%s", text);
    }

    public static String getErrorMessage(Throwable tr) {
        // Falls back to the exception class's simple name when the message is null or empty.
        return isNotEmpty(tr.getMessage()) ? tr.getMessage() : tr.getClass().getSimpleName();
    }

    private static DisplayMetrics metrics() {
        return SdkManager.getApplication().getResources().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 2.75 is 8.25 and
        // becomes 8, and at 2.5 it is 7.5 and becomes 8.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics()) + 0.5F);
    }

    public static float sp2px(float sp) {
        // Unlike dp2px this keeps the fraction, and it follows the user's font scale.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics());
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static boolean isPortrait() {
        // Square screens count as portrait.
        return getScreenHeight() >= getScreenWidth();
    }

    public static boolean isFullScreen(Activity activity) {
        // Checks only the FLAG_FULLSCREEN window flag; a null activity gives false.
        return isNotEmpty(activity) && (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static void applyTheme(Context context, int themeId) {
        // setTheme has to happen before the context inflates its views for the theme to apply.
        context.setTheme(themeId);
    }

    public static void copyText(String text) {
        ClipboardManager cm = (ClipboardManager) SdkManager.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the primary clip with plain text labelled "text".
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** 用系统浏览器打开地址 */
    public static void openBrowser(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is needed because the start comes from the Application rather than an
            // Activity. If no app can open the url, the error is logged, not thrown.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SdkManager.getApplication().startActivity(intent);
        } catch (Throwable tr) {
            BRLogger.w(tr, "Open %s failed", url);
        }
    }

    public static String getAppName() {
        Application app = SdkManager.getApplication();
        return String.valueOf(app.getPackageManager().getApplicationLabel(app.getApplicationInfo()));
    }

    /** 32 位小写 MD5 */
    public static String getLongMd5(String text) {
        try {
            // Hashes the UTF-8 bytes of the text, with null treated as empty.
            byte[] digest = MessageDigest.getInstance("MD5").digest(fmtNull(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x gives each byte as two lowercase hex digits, so the result is always 32
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // A digest failure is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static String randomString(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        // Each character is drawn uniformly from the 36 lowercase letters and digits; a length of
        // 0 or less gives an empty string.
        SecureRandom random = new SecureRandom();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(chars.charAt(random.nextInt(chars.length())));
        }
        return text.toString();
    }

    public static void setClickListener(View view, View.OnClickListener listener) {
        if (isNotEmpty(view)) {
            view.setOnClickListener(listener);
        }
    }

    public static void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) SdkManager.getApplication()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput toggles, so when the keyboard is already showing this hides it.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) SdkManager.getApplication()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for the window that the view is attached to.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
