/*
 * Stand-in for the SDK's server, for runs and tests: one HTTPS server on 127.0.0.1:443 serving the
 * SDK's base URL, the two partner-notify hosts and the order's notifyUrl. The hostnames reach it
 * through the test JVM's settings only (stubs/host/hosts and stubs/host/keystore.p12).
 */
package sdkserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SdkServer {
    public static final int SUCCESS = 200;
    public static final int FAILED = 400;
    public static final int UNKNOWN_USER = 401;
    public static final int ALREADY_DELIVERED = 409;
    private static final String PARTNER_NOTIFY = "/api/partner/notify/";
    public static final String NOTIFY_URL = "https://api.channel-sdk.example/api/sdk/pay_notify";
    public static final String PLAY_HOURS_MSG = "未成年人仅可在周五、周六、周日20:00-21:00进行游戏";

    /** The games it serves: pid/gid and their key. */
    private static final Map<String, String> GAME_KEYS = Map.of("1001/2001", "k8Qz2mW7rT4pX9cV");
    /** Product ids by price in yuan. */
    private static final Map<Integer, String> GOODS = Map.of(6, "gold_60", 30, "gold_300", 68, "gold_680");
    private static final Set<DayOfWeek> PLAY_DAYS = Set.of(DayOfWeek.FRIDAY, DayOfWeek.SATURDAY, DayOfWeek.SUNDAY);
    private static final int PLAY_HOUR = 20;

    /** Player ids that the real-name register holds as minors. */
    public final Set<String> minors = ConcurrentHashMap.newKeySet();
    /** The device flags it hands the games at init. */
    public volatile String device = "{\"login\":false,\"play\":false}";
    public volatile Clock clock = Clock.system(ZoneId.of("Asia/Shanghai"));
    public final List<JSONObject> deviceLogs = new CopyOnWriteArrayList<>();
    /** Users by access token. */
    public final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    /** Orders by order number. */
    public final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    /** Role reports, each with its token, role and action. */
    public final List<JSONObject> roleLogs = new CopyOnWriteArrayList<>();
    private final AtomicInteger orderCount = new AtomicInteger();
    private final HttpsServer server;

    private SdkServer() throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
    }

    public static SdkServer start() {
        try {
            return new SdkServer();
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("the SDK server can't start", e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try (InputStream in = exchange.getRequestBody()) {
            JSONObject request = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            answer = answer(exchange.getRequestURI().getPath(), request == null ? new JSONObject() : request);
        } catch (RuntimeException e) {
            answer = result(FAILED, "bad request: " + e);
        }
        byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String path, JSONObject request) {
        if (path.startsWith(PARTNER_NOTIFY)) {
            if (!GAME_KEYS.containsKey(path.substring(PARTNER_NOTIFY.length()))) {
                return result(FAILED, "unknown game " + path);
            }
            return deliver(request.getString("developerPayload"), path);
        }
        switch (path) {
            case "/api/sdk/init":
                return init(request);
            case "/api/sdk/device_log":
                deviceLogs.add(request);
                return result(SUCCESS, "ok");
            case "/api/sdk/channel_login":
                return channelLogin(request);
            case "/api/sdk/order":
                return order(request);
            case "/api/sdk/role_log":
                roleLogs.add(request);
                return result(SUCCESS, "ok");
            case "/api/sdk/check_enter_game":
                return checkEnterGame(request);
            case "/api/sdk/pay_notify":
                return deliver(JSON.parseObject(request.getString("purchase_data")).getString("developerPayload"), path);
            default:
                return result(404, "no such path: " + path);
        }
    }

    private static JSONObject result(int code, String msg) {
        JSONObject result = new JSONObject();
        result.put("code", code);
        result.put("msg", msg);
        return result;
    }

    private static JSONObject success(Object data) {
        JSONObject result = result(SUCCESS, "ok");
        result.put("data", data);
        return result;
    }

    private JSONObject init(JSONObject request) {
        String key = GAME_KEYS.get(request.getString("pid") + "/" + request.getString("gid"));
        if (key == null) {
            return result(FAILED, "游戏不存在: pid " + request.getString("pid") + " gid " + request.getString("gid"));
        }
        JSONObject common = new JSONObject();
        common.put("device", encrypt(device, key));
        JSONObject data = new JSONObject();
        data.put("common", common);
        return success(data);
    }

    /** The device flags as the SDK reads them: AES/ECB/PKCS5Padding keyed with MD5(key), Base64. */
    private static String encrypt(String text, String gameKey) {
        try {
            byte[] aesKey = MessageDigest.getInstance("MD5").digest(gameKey.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject channelLogin(JSONObject request) {
        JSONObject player = JSON.parseObject(request.getString("partner_data"));
        String playerId = player == null ? null : player.getString("playerId");
        if (playerId == null || playerId.isEmpty()) {
            return result(FAILED, "no player id");
        }
        JSONObject user = new JSONObject();
        user.put("uid", "hw_" + playerId);
        user.put("playerId", playerId);
        String token = UUID.randomUUID().toString();
        users.put(token, user);
        JSONObject uinfo = new JSONObject();
        uinfo.put("uid", user.getString("uid"));
        JSONObject data = new JSONObject();
        data.put("access_token", token);
        data.put("uinfo", uinfo);
        return success(data);
    }

    private JSONObject order(JSONObject request) {
        String token = request.getString("token");
        if (token == null || !users.containsKey(token)) {
            return result(UNKNOWN_USER, "unknown token");
        }
        String cpOrderId = request.getString("cp_order_id");
        if (cpOrderId == null || cpOrderId.isEmpty()) {
            return result(FAILED, "empty cp order id");
        }
        String productId = GOODS.get(request.getInteger("price"));
        if (productId == null) {
            return result(FAILED, "no goods at price " + request.get("price"));
        }
        String orderNo = String.format("MZ%08d", orderCount.incrementAndGet());
        JSONObject order = new JSONObject();
        order.put("token", token);
        order.put("cp_order_id", cpOrderId);
        order.put("price", request.getInteger("price"));
        order.put("goods_name", request.getString("goods_name"));
        order.put("role", request.getString("role"));
        order.put("delivered", false);
        order.put("notices", new JSONArray());
        orders.put(orderNo, order);
        JSONObject partner = new JSONObject();
        partner.put("productId", productId);
        partner.put("developerPayload", orderNo);
        partner.put("notifyUrl", NOTIFY_URL);
        JSONObject data = new JSONObject();
        data.put("my_order_no", orderNo);
        data.put("partner_data", partner);
        return success(data);
    }

    private JSONObject checkEnterGame(JSONObject request) {
        JSONObject user = users.get(String.valueOf(request.getString("token")));
        if (user == null) {
            return result(UNKNOWN_USER, "unknown token");
        }
        ZonedDateTime now = ZonedDateTime.now(clock);
        boolean inPlayHours = PLAY_DAYS.contains(now.getDayOfWeek()) && now.getHour() == PLAY_HOUR;
        JSONObject data = new JSONObject();
        data.put("enter_game", !minors.contains(user.getString("playerId")) || inPlayHours);
        data.put("msg", data.getBooleanValue("enter_game") ? "" : PLAY_HOURS_MSG);
        return success(data);
    }

    /** Marks the order as delivered, once; each notice's path is kept with the order. */
    private JSONObject deliver(String orderNo, String path) {
        JSONObject order = orderNo == null ? null : orders.get(orderNo);
        if (order == null) {
            return result(FAILED, "unknown order " + orderNo);
        }
        synchronized (order) {
            order.getJSONArray("notices").add(path);
            if (order.getBooleanValue("delivered")) {
                return result(ALREADY_DELIVERED, "order " + orderNo + " already delivered");
            }
            order.put("delivered", true);
        }
        return result(SUCCESS, "ok");
    }
}
