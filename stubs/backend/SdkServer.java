// Stand-in for the SDK backend (UserPhone, UserApi, PayPhone, SDKWebHost): a sign-in and billing
// service that cannot be had here, replaced by one small loopback HTTP server. It keeps the
// accounts, tokens, roles, orders and SMS codes it is given and answers each path from the request;
// orders stay unpaid unless the caller marks one paid (markPaid) or confirms it by SMS code.
package backend;

import com.brplug.brgame.BRNative;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {

    /** A request the server answers: form (or query) parameters in, JSON data out. */
    interface Route {
        Object answer(Map<String, String> form) throws Exception;
    }

    /** Thrown by a route to answer code 0 with this message. */
    static class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    public static class Account {
        public final String userName;
        public final String userId;
        public String password;
        public String phone;
        public String realName;
        public final Map<String, JSONObject> trumpets = new LinkedHashMap<>();

        Account(String userName, String password, String userId) {
            this.userName = userName;
            this.password = password;
            this.userId = userId;
        }
    }

    public static class Order {
        public final String orderNum;
        public final String account;
        public final String money;
        public boolean paid;

        Order(String orderNum, String account, String money) {
            this.orderNum = orderNum;
            this.account = account;
            this.money = money;
        }
    }

    private final HttpServer server;
    private final String appKey;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(10000);

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Account> tokens = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final Map<String, JSONObject> roles = new LinkedHashMap<>();
    /** SMS codes sent, by phone number or order number */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    public final Map<String, Integer> hits = new LinkedHashMap<>();

    /** Server-side switches a test sets: an update offer, phone binding, SMS-confirmed payment */
    public String updateUrl;
    public String updateType = "2";
    public int phoneShowType;
    public boolean payRequest;
    /** Sub-accounts (trumpets) are picked after login */
    public boolean trumpetPicker;
    /** How login asks for real-name identification: "1" pops the dialog, "2" leaves it to the user */
    public String identifyShow = "2";
    /** The speed tool's on/off switches per app id, as its config service keeps them */
    public final Map<String, JSONObject> speedConfigs = new LinkedHashMap<>();
    /** Games known to the aggregation backend: app id to game key */
    public final Map<String, String> juheGames = new LinkedHashMap<>();
    /** The aggregation backend's login switch for its channel */
    public boolean juheLoginOpen = true;
    public final Map<String, String> juheUsers = new LinkedHashMap<>();
    public final Map<String, Map<String, String>> juheOrders = new LinkedHashMap<>();
    public final Map<String, Map<String, String>> juheRoles = new LinkedHashMap<>();
    /** Real-name data the channels send for their users (game/sdk/identify) */
    public final Map<String, Map<String, String>> identities = new LinkedHashMap<>();
    /** Events the channels report (ad_sdk_send_info) */
    public final java.util.List<Map<String, String>> adEvents = new java.util.ArrayList<>();
    /** Operator content added to every login result (cover, notices, user-centre tabs, welfare) */
    public JSONObject loginExtras = new JSONObject();

    public SdkServer(int port, String appKey) throws IOException {
        this.appKey = appKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        // a pool, so that a path that calls back into this server (handle_request) is answered
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        addRoutes();
        addSpeedRoutes();
        addChannelRoutes();
    }

    public SdkServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Registers an account the way the registration path does. */
    public Account addAccount(String userName, String password) {
        Account account = new Account(userName, password, String.valueOf(ids.incrementAndGet()));
        // every account starts with its main sub-account (trumpet)
        account.trumpets.put("tp" + account.userId, new JSONObject(Map.of("userId", account.userId,
                "trumpetToken", "tp" + account.userId, "remark", userName)));
        accounts.put(userName, account);
        return account;
    }

    /** Signs the account in, as another app of the maker (the box app) does, and returns its token. */
    public String loginResultToken(String userName) throws JSONException {
        return loginResult(accounts.get(userName)).getJSONObject("userData").getString("userToken");
    }

    public void markPaid(String orderNum) {
        orders.get(orderNum).paid = true;
    }

    /** Adds a path answered from its parameters; later parts of the project register theirs here. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private void addRoutes() {
        route("/init", form -> new JSONObject()
                .put("gameId", form.get("appId"))
                .put("channelId", form.get("channelCode"))
                .put("loginMode", "1")
                .put("sdkTitle", "BR")
                .put("ysUrl", base() + "contract?type=2")
                .put("xyUrl", base() + "contract?type=1")
                .put("getPwdUrl", base() + "page?pwd")
                .put("upGame", updateUrl == null ? JSONObject.NULL
                        : new JSONObject().put("isUp", updateType).put("dUrl", updateUrl)));
        route("/language/sms_code", form -> new JSONArray()
                .put(new JSONObject().put("code", "86").put("name", "中国大陆"))
                .put(new JSONObject().put("code", "852").put("name", "中国香港"))
                .put(new JSONObject().put("code", "1").put("name", "United States")));
        route("/login/user", form -> {
            Account account = accounts.get(form.get("userName"));
            for (Account other : accounts.values()) {
                if (account == null && form.get("userName").equals(other.phone)) {
                    account = other;
                }
            }
            if (account == null || !BRNative.e(account.password).equals(form.get("userPwd"))) {
                throw new Refused("账号或密码错误");
            }
            return loginResult(account);
        });
        route("/login/auth", form -> {
            Account account = tokens.get(form.get("userToken"));
            if (account == null || !account.userName.equals(form.get("account"))) {
                throw new Refused("授权已失效");
            }
            return loginResult(account);
        });
        route("/login/platform", form -> {
            String userName = "p" + form.get("platformOpenId");
            Account account = accounts.containsKey(userName) ? accounts.get(userName) : addAccount(userName, "");
            return loginResult(account);
        });
        route("/reg/user_name", form -> {
            if (accounts.containsKey(form.get("userName"))) {
                throw new Refused("账号已存在");
            }
            return loginResult(addAccount(form.get("userName"), form.get("userTemp")));
        });
        route("/reg/get_phone", form -> sendCode(form.get("phone")));
        route("/reg/auth_phone", form -> {
            checkCode(form.get("phone"), form.get("phoneCode"));
            Account account = addAccount(form.get("phone"), form.get("userTemp"));
            account.phone = form.get("phone");
            return loginResult(account);
        });
        route("/info/identify_set", form -> {
            Account account = user(form);
            String id = form.get("identify");
            if (id.length() != 18) {
                throw new Refused("身份证号码无效");
            }
            account.realName = form.get("realName");
            int birthYear = Integer.parseInt(id.substring(6, 10));
            return new JSONObject().put("isAdult", java.time.Year.now().getValue() - birthYear >= 18 ? "1" : "0");
        });
        route("/trumpet/list", form -> {
            JSONArray list = new JSONArray();
            for (JSONObject trumpet : user(form).trumpets.values()) {
                list.put(trumpet);
            }
            return new JSONObject().put("trumpetList", list);
        });
        route("/trumpet/add", form -> {
            Account account = user(form);
            String id = String.valueOf(ids.incrementAndGet());
            JSONObject trumpet = new JSONObject().put("userId", id).put("trumpetToken", "tp" + id)
                    .put("remark", "小号" + (account.trumpets.size() + 1));
            account.trumpets.put("tp" + id, trumpet);
            return trumpet;
        });
        route("/trumpet/set_remark", form -> {
            trumpet(form).put("remark", form.get("remark"));
            return new JSONObject();
        });
        route("/trumpet/check", form -> {
            JSONObject trumpet = trumpet(form);
            String token = "t" + ids.incrementAndGet();
            tokens.put(token, user(form));
            return new JSONObject(trumpet.toString()).put("token", token);
        });
        route("/game_role", form -> {
            Account account = user(form);
            JSONObject role = new JSONObject(form);
            roles.put(account.userName + "/" + form.get("roleId"), role);
            return new JSONObject();
        });
        route("/game/init", form -> {
            Account account = user(form);
            String orderNum = "BR" + ids.incrementAndGet();
            orders.put(orderNum, new Order(orderNum, account.userName, form.get("orderMoneyFen")));
            return new JSONObject()
                    .put("orderNum", orderNum)
                    .put("orderMoneyFen", form.get("orderMoneyFen"))
                    .put("payUrl", base() + "pay?orderNum=" + orderNum)
                    .put("payRequest", payRequest ? "1" : "0");
        });
        route("/game/check_pay_status", form -> {
            Order order = order(form);
            return new JSONObject()
                    .put("payStatus", order.paid ? 1 : 0)
                    .put("orderNumber", order.orderNum)
                    .put("orderMoneyFen", order.money)
                    .put("payMoneyFen", order.paid ? order.money : "0")
                    .put("adMoneyFen", order.paid ? order.money : "0")
                    .put("adType", 0);
        });
        route("/game/pay_request/get_code", form -> sendCode(order(form).orderNum));
        route("/game/pay_request/auth_code", form -> {
            Order order = order(form);
            checkCode(order.orderNum, form.get("phoneCode"));
            order.paid = true;
            return new JSONObject();
        });
        route("/info/phone_bind/get_code", form -> {
            user(form);
            return sendCode(form.get("phone"));
        });
        route("/info/phone_bind/auth_code", form -> {
            Account account = user(form);
            checkCode(form.get("phone"), form.get("phoneCode"));
            account.phone = form.get("phone");
            return new JSONObject();
        });
    }

    JSONObject trumpet(Map<String, String> form) throws Refused {
        JSONObject trumpet = user(form).trumpets.get(form.get("trumpetToken"));
        if (trumpet == null) {
            throw new Refused("小号不存在");
        }
        return trumpet;
    }

    /** Paths of the speed tool's config service. */
    private void addSpeedRoutes() {
        route("/check_speed_up_data", form -> {
            JSONObject config = speedConfigs.get(form.get("appId"));
            if (config == null) {
                throw new Refused("未开通加速");
            }
            return config;
        });
    }

    /** Paths of the aggregation backend (sdk_url) and the BR SDK's channel helpers. */
    private void addChannelRoutes() {
        route("/juhe/config", form -> {
            juheGame(form);
            return new JSONObject().put("version", "1").put("appid", "kz" + form.get("appid"))
                    .put("login_key", md5("login" + form.get("appid"))).put("pay_key", md5("pay" + form.get("appid")))
                    .put("floatball", "0").put("is_pay", "1").put("is_login", juheLoginOpen ? "1" : "0");
        });
        route("/juhe/login", form -> {
            juheGame(form);
            String token = form.get("token");
            if (token == null || !token.startsWith("tok-")) {
                throw new Refused("渠道令牌无效");
            }
            String uid = "kz-" + token.substring(4);
            String session = "s" + ids.incrementAndGet();
            juheUsers.put(uid, session);
            return new JSONObject().put("user_uid", uid).put("token", session).put("name", uid)
                    .put("idcard", "").put("pi", "").put("token_uid", uid);
        });
        route("/juhe/order", form -> {
            juheGame(form);
            if (!juheUsers.containsKey(form.get("user_uid"))) {
                throw new Refused("请先登录");
            }
            String oid = "KZ" + ids.incrementAndGet();
            juheOrders.put(oid, form);
            return new JSONObject().put("oid", oid).put("charid", form.get("charid"));
        });
        route("/juhe/report", form -> {
            String key = juheGames.get(form.get("appid"));
            String origin = form.get("appid") + form.get("author") + form.get("charid") + form.get("level") + form.get("power")
                    + form.get("role_name") + form.get("server_id") + form.get("server_name") + form.get("time")
                    + form.get("user_uid") + key;
            if (key == null || !md5(origin).equals(form.get("sign"))) {
                throw new Refused("签名错误");
            }
            juheRoles.put(form.get("charid"), form);
            return new JSONObject();
        });
        route("/game/sdk/identify", form -> {
            identities.put(form.get("platformOpenId"), form);
            return new JSONObject();
        });
        route("/ad_sdk_send_info", form -> {
            adEvents.add(form);
            return new JSONObject();
        });
        route("/handle_request", form -> {
            java.util.Base64.Decoder base64 = java.util.Base64.getDecoder();
            String url = new String(base64.decode(form.get("url")), StandardCharsets.UTF_8);
            String data = new String(base64.decode(form.get("data")), StandardCharsets.UTF_8);
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            if (!"get".equals(form.get("type"))) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "postJson".equals(form.get("type"))
                        ? "application/json" : "application/x-www-form-urlencoded");
                connection.getOutputStream().write(data.getBytes(StandardCharsets.UTF_8));
            }
            byte[] body = readAll(connection.getInputStream());
            return new JSONObject().put("urlResData", java.util.Base64.getEncoder().encodeToString(body));
        });
    }

    /** A signed aggregation request: sign = md5(appid + time + game key). */
    private void juheGame(Map<String, String> form) throws Exception {
        String key = juheGames.get(form.get("appid"));
        if (key == null || !md5(form.get("appid") + form.get("time") + key).equals(form.get("sign"))) {
            throw new Refused("签名错误");
        }
    }

    /** The login-result data the SDK parses (BRLoginResult). */
    JSONObject loginResult(Account account) throws JSONException {
        String token = "t" + ids.incrementAndGet();
        tokens.put(token, account);
        JSONObject trumpet = new JSONObject(account.trumpets.values().iterator().next().toString()).put("token", token);
        JSONObject user = new JSONObject()
                .put("userData", new JSONObject()
                        .put("account", account.userName)
                        .put("userToken", token)
                        .put("userId", account.userId)
                        .put("gameToken", "g" + token)
                        .put("isShowPhone", account.phone == null && phoneShowType > 0 ? "1" : "0")
                        .put("isShowIdentify", account.realName == null ? identifyShow : "0")
                        .put("closeTrumpet", trumpetPicker ? "0" : "1")
                        .put("trumpetData", trumpet));
        JSONObject result = new JSONObject(loginExtras.toString());
        for (String key : new String[]{"userData", "gameData"}) {
            result.put(key, key.equals("userData") ? user.getJSONObject("userData") : new JSONObject().put("gameName", "BR"));
        }
        return result;
    }

    Account user(Map<String, String> form) throws Refused {
        Account account = tokens.get(form.get("token"));
        if (account == null) {
            throw new Refused("请先登录");
        }
        return account;
    }

    Order order(Map<String, String> form) throws Refused {
        Order order = orders.get(form.get("orderNumber"));
        if (order == null) {
            throw new Refused("订单不存在");
        }
        return order;
    }

    JSONObject sendCode(String key) {
        String code = String.valueOf(100000 + ids.incrementAndGet() % 900000);
        smsCodes.put(key, code);
        return new JSONObject();
    }

    void checkCode(String key, String code) throws Refused {
        if (code == null || !code.equals(smsCodes.remove(key))) {
            throw new Refused("验证码错误");
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        hits.merge(path, 1, Integer::sum);
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        form.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        Route route = routes.get(path);
        String body;
        if (path.endsWith(".png")) {
            reply(exchange, 200, "image/png", PNG);
            return;
        } else if (path.equals("/pay") || path.equals("/contract") || path.equals("/page")) {
            body = "<html><body>" + path.substring(1) + " " + form + "</body></html>";
        } else if (route == null) {
            body = "<html><body><h1>404 Not Found</h1></body></html>";
        } else {
            body = answer(route, form, path);
        }
        boolean page = body.startsWith("<html><body>") && !body.contains("<h1>");
        reply(exchange, route != null || page ? 200 : 404, route == null ? "text/html" : "application/json",
                body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A 2x2 orange PNG served for every image path (covers, guides, tab icons). */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4P4MBiBggFAAwjgZdQyDEwQAAAABJRU5ErkJggg==");

    private String answer(Route route, Map<String, String> form, String path) {
        try {
            if (!path.startsWith("/juhe/")) {
                checkSign(form);
            }
            boolean binding = path.startsWith("/info/phone_bind");
            JSONObject reply = new JSONObject().put("code", 1).put("msg", "success").put("data", route.answer(form));
            Account account = tokens.get(form.get("token"));
            if (phoneShowType > 0 && !binding && account != null && account.phone == null && reply.get("data") instanceof JSONObject) {
                reply.getJSONObject("data").put("showPhoneData", new JSONObject()
                        .put("showType", phoneShowType).put("showTips", "请绑定手机"));
            }
            return reply.toString();
        } catch (Exception e) {
            String message = e instanceof Refused ? e.getMessage() : String.valueOf(e);
            return "{\"code\":0,\"msg\":" + JSONObject.quote(message) + "}";
        }
    }

    /** A signed form (one with "sign") must carry md5 of its sorted "k=v&" pairs plus the AppKey. */
    private void checkSign(Map<String, String> form) throws Exception {
        if (!form.containsKey("sign")) {
            return;
        }
        StringBuilder origin = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(form).entrySet()) {
            if (!entry.getKey().equals("sign")) {
                origin.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        if (!md5(origin + appKey).equals(form.get("sign"))) {
            throw new Refused("签名错误");
        }
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> form = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return form;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
