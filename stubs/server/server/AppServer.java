/*
 * Stand-in for the app's own server (not available): a loopback HTTP server on the JDK's
 * com.sun.net.httpserver that answers the paths of com.ys.audio.tools.Constants (the /api/* endpoints,
 * the /html/*.html pages, and /api/Home/GetBanner which two fragments call by literal path) with the
 * JSON shapes the app parses. Shown content (banners, menus, texts, products, payment methods, the
 * advert and share-type flags, the pages) comes from the data file, System property "app.server.data"
 * (default stubs/server/data.json, "${base}" in it becomes the server address). What the app sends
 * (feedback, shared voices with their files, friend remarks) is kept in memory and given back.
 * Sign-in answers for the asking device with no real accounts; WeChat's /sns/userinfo answers with
 * the data file's "wechatUser" for the access tokens that GetWeChatAccessToken issued. Billing
 * always answers unpaid and not VIP, activation codes are always refused and text-to-speech has no
 * quota. Address: System property "app.server" as in Constants (default http://127.0.0.1:8090); it
 * binds to loopback only.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** 1x1 PNG answered for every /img/ name and for a share without cover. */
    private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
    private static final Map<String, Route> ROUTES = new HashMap<>();

    private static String base;
    private static JsonObject data;
    private static HttpServer server;
    private static ExecutorService pool;

    // What the app sent, kept until stop().
    private static final List<Map<String, Object>> feedback = new ArrayList<>();
    private static final Map<Integer, Map<String, Object>> shares = new LinkedHashMap<>();
    private static final Map<String, byte[]> voices = new HashMap<>();
    private static final Map<Integer, byte[]> covers = new HashMap<>();
    private static final Map<String, Map<String, Object>> remarks = new LinkedHashMap<>();
    private static final Map<String, Integer> users = new HashMap<>();
    /** WeChat access tokens issued, with the code each was issued for. */
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, Map<String, Object>> orders = new HashMap<>();
    private static int nextId = 1;

    interface Route {
        Object answer(Req r) throws IOException;
    }

    /** A request: query, JSON body, form fields and uploaded files. */
    static class Req {
        String path;
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> form = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        JsonObject json = new JsonObject();

        String get(String key) {
            if (query.containsKey(key)) return query.get(key);
            if (form.containsKey(key)) return form.get(key);
            JsonElement e = json.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        String device() {
            String d = get("device_id");
            return d != null ? d : get("dev_id") != null ? get("dev_id") : "";
        }

        String tail() {
            return path.substring(path.lastIndexOf('/') + 1);
        }
    }

    /** A non-JSON answer: a page, an image or a stored file. */
    static class Raw {
        final int code;
        final String type;
        final byte[] body;

        Raw(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    static {
        ROUTES.put("/api/Home/GetHomeData", r -> ok(map("topBanner", data.get("banners"), "systemNews", data.get("systemNews"))));
        ROUTES.put("/api/Home/HomeData", r -> caps(map("topBanner", data.get("banners"), "systemNews", data.get("systemNews"), "appVersion", data.get("appVersion"))));
        ROUTES.put("/api/Home/GetHomeTop", r -> ok(map("topBanner", data.get("banners"))));
        ROUTES.put("/api/Home/GetBanner", r -> caps(data.get("banners")));
        ROUTES.put("/api/Home/GetAboutContent", r -> {
            JsonObject about = data.getAsJsonObject("about");
            String code = r.get("code");
            return ok(code != null && about.has(code) ? about.get(code) : about.get("default"));
        });
        ROUTES.put("/api/Home/GetFaXianMenuList", r -> ok(map("menu", data.get("faxianMenu"))));
        ROUTES.put("/api/Home/GetMineMenuList", r -> ok(map("menu", data.get("mineMenu"))));
        ROUTES.put("/api/Home/GetIsOpenAdvert", r -> ok(data.get("advert")));
        ROUTES.put("/api/Home/GetIsOpenAdvertV2", r -> ok(data.get("advert")));
        ROUTES.put("/api/Home/GetShowRegCode", r -> ok(data.get("showRegCode")));
        ROUTES.put("/api/Home/Feedback", r -> {
            feedback.add(map("device_id", r.device(), "content", r.get("content"), "time", now()));
            return ok(null);
        });

        // Sign-in stand-in: answers for the device that asks; no real accounts.
        ROUTES.put("/api/User/Register", r -> ok(map("device_id", r.device(), "user_id", userId(r.device()))));
        ROUTES.put("/api/User/GetWeChatAccessToken", r -> {
            String code = r.get("code");
            tokens.put("at-" + code, code);
            return ok(map("access_token", "at-" + code, "expires_in", 7200, "refresh_token", "rt-" + code,
                    "openid", "openid-" + code, "scope", "snsapi_userinfo", "unionid", "unionid-" + code));
        });
        ROUTES.put("/api/User/WxLogin", r -> {
            String device = r.device();
            boolean newUser = !users.containsKey(device);
            Map<String, Object> info = map("id", userId(device), "nickname", r.get("nickname"), "headimgurl", r.get("headimgurl"),
                    "sex", r.get("sex"), "user_phone", "", "app_openid", r.get("openid"), "openid", r.get("openid"));
            return ok(map("access_token", "token-" + device, "is_newUser", newUser, "info", info));
        });
        // WeChat's own userinfo API (Constants.WECHAT_API_URL), in WeChat's JSON shape.
        ROUTES.put("/sns/userinfo", r -> {
            String code = tokens.get(r.get("access_token"));
            if (code == null || !("openid-" + code).equals(r.get("openid"))) return map("errcode", 40001, "errmsg", "invalid credential");
            JsonObject user = data.getAsJsonObject("wechatUser").deepCopy();
            user.addProperty("openid", "openid-" + code);
            user.addProperty("unionid", "unionid-" + code);
            return user;
        });
        // An accepted code would count as a payment (the caller then posts the pay-success event).
        ROUTES.put("/api/User/ActiveDevice", r -> fail("激活码无效"));

        // Billing stand-in: never paid, never VIP, no text-to-speech quota.
        ROUTES.put("/api/User/CheckVip", r -> {
            JsonObject vip = data.getAsJsonObject("vip").deepCopy();
            vip.addProperty("isUserVip", false);
            vip.addProperty("isDaiLi", false);
            vip.addProperty("vip_name", "");
            vip.addProperty("vip_level", "");
            vip.addProperty("vip_endTime", "");
            vip.addProperty("myInviteURL", "");
            return ok(vip);
        });
        ROUTES.put("/api/User/GetMyVideoCount", r -> ok(0));
        ROUTES.put("/api/User/UseText2Video", r -> ok(false));
        ROUTES.put("/api/Product/GetProductList", r -> ok(map("menu", data.get("products"))));
        ROUTES.put("/api/Product/ClickPrice", r -> ok(null));
        ROUTES.put("/api/Pay/GetPayment", r -> ok(map("payment", data.get("payment"))));
        ROUTES.put("/api/Pay/WxPayIndex", AppServer::wechatOrder);
        ROUTES.put("/api/Pay/WeChatPay", AppServer::wechatOrder);
        ROUTES.put("/api/Pay/AlipayIndex", r -> {
            String orderNo = (String) newOrder(r).get("order_no");
            return ok(map("content", "order_no=" + orderNo, "order_no", orderNo));
        });
        ROUTES.put("/api/Pay/QueryOrderStatus", r -> {
            Map<String, Object> order = orders.get(r.get("order_no"));
            if (order == null) order = map("order_no", r.get("order_no"), "order_amount", "0", "product_name", "");
            JsonObject texts = data.getAsJsonObject("order");
            return ok(map("order_no", order.get("order_no"), "order_amount", order.get("order_amount"),
                    "product_name", order.get("product_name"), "pay_status", 0, "cancel_msg", texts.get("cancel_msg"),
                    "kefu_wechat", texts.get("kefu_wechat"), "priceMenus", data.get("products")));
        });

        // Shared voices: the uploaded file is kept by its md5, the record by id.
        ROUTES.put("/api/Voice/CheckVoiceUpload", r -> {
            String md5 = r.get("voiceMd5");
            boolean stored = voices.containsKey(md5);
            return ok(map("isUpload", !stored, "voiceUrl", stored ? base + "/files/voice/" + md5 : ""));
        });
        ROUTES.put("/api/Voice/SaveShareVoice", r -> {
            String md5 = r.get("voiceMd5");
            if (r.files.containsKey("voiceFile")) voices.put(md5, r.files.get("voiceFile"));
            if (!voices.containsKey(md5)) return fail("语音文件缺失");
            int id = nextId++;
            if (r.files.containsKey("coverFile")) covers.put(id, r.files.get("coverFile"));
            Map<String, Object> share = map("id", id, "share_title", r.get("shareTitle"), "words", r.get("words"),
                    "author", r.get("author"), "cover_url", base + "/files/cover/" + id, "voice_url", base + "/files/voice/" + md5,
                    "voice_share_url", base + "/share/" + id, "create_time", now(), "voiceMd5", md5);
            shares.put(id, share);
            return ok(share);
        });
        ROUTES.put("/api/Voice/GetShareVoiceList", r -> {
            List<Map<String, Object>> list = new ArrayList<>(shares.values());
            Collections.reverse(list);
            return ok(list);
        });
        ROUTES.put("/api/Voice/DelVoiceShareRecord", r -> {
            Map<String, Object> share = shares.remove(Integer.valueOf(r.get("id")));
            if (share == null) return fail("记录不存在");
            covers.remove(share.get("id"));
            boolean used = false;
            for (Map<String, Object> s : shares.values()) used |= Objects.equals(s.get("voiceMd5"), share.get("voiceMd5"));
            if (!used) voices.remove(share.get("voiceMd5"));
            return ok(null);
        });
        ROUTES.put("/api/Voice/GetVoiceShareType", r -> ok(data.get("voiceShareType")));
        ROUTES.put("/api/Voice/VideoRemarkAdd", r -> {
            remarks.put(r.get("user_code"), map("user_code", r.get("user_code"), "user_name", r.get("user_name"), "head_img", r.get("head_img")));
            return ok(null);
        });
        ROUTES.put("/api/Voice/VideoRemarkGetList", r -> ok(new ArrayList<>(remarks.values())));

        // Pages, images and stored files (routes ending in "/" match by prefix).
        ROUTES.put("/html/", r -> {
            JsonElement page = data.getAsJsonObject("pages").get(r.tail());
            return page == null ? notFound() : new Raw(200, "text/html; charset=utf-8", page.getAsString().getBytes(StandardCharsets.UTF_8));
        });
        ROUTES.put("/img/", r -> new Raw(200, "image/png", PNG));
        ROUTES.put("/Content/img/", r -> new Raw(200, "image/png", PNG));
        ROUTES.put("/files/voice/", r -> voices.containsKey(r.tail()) ? new Raw(200, "audio/mpeg", voices.get(r.tail())) : notFound());
        ROUTES.put("/files/cover/", r -> new Raw(200, "image/png", covers.getOrDefault(Integer.valueOf(r.tail()), PNG)));
        ROUTES.put("/share/", r -> {
            Map<String, Object> s = shares.get(Integer.valueOf(r.tail()));
            if (s == null) return notFound();
            String html = "<html><body><h3>" + esc(s.get("share_title")) + "</h3><p>" + esc(s.get("words")) + "</p><audio controls src=\""
                    + s.get("voice_url") + "\"></audio></body></html>";
            return new Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
    }

    /** Starts the server once; later calls do nothing until stop(). */
    public static synchronized void start() {
        if (server != null) return;
        base = System.getProperty("app.server", "http://127.0.0.1:8090").replaceAll("/+$", "");
        try {
            String text = new String(Files.readAllBytes(Paths.get(System.getProperty("app.server.data", "stubs/server/data.json"))), StandardCharsets.UTF_8);
            data = JsonParser.parseString(text.replace("${base}", base)).getAsJsonObject();
            int port = URI.create(base).getPort();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port < 0 ? 80 : port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        pool = Executors.newSingleThreadExecutor(task -> {
            Thread t = new Thread(task, "AppServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", AppServer::handle);
        server.start();
    }

    /** Stops the server and forgets everything the app sent. */
    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        pool.shutdownNow();
        server = null;
        feedback.clear();
        shares.clear();
        voices.clear();
        covers.clear();
        remarks.clear();
        users.clear();
        tokens.clear();
        orders.clear();
        nextId = 1;
    }

    public static void main(String[] args) {
        start();
        System.out.println("AppServer on " + base);
    }

    private static void handle(HttpExchange ex) throws IOException {
        Object out;
        try {
            Req r = request(ex);
            Route route = ROUTES.get(r.path);
            if (route == null) route = ROUTES.get(r.path.substring(0, r.path.lastIndexOf('/') + 1));
            out = route == null ? notFound() : route.answer(r);
        } catch (Exception e) {
            e.printStackTrace();
            out = new Raw(500, "application/json; charset=utf-8", GSON.toJson(map("status", 500, "message", e.toString())).getBytes(StandardCharsets.UTF_8));
        }
        Raw raw = out instanceof Raw ? (Raw) out : new Raw(200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.code, raw.body.length == 0 ? -1 : raw.body.length);
        ex.getResponseBody().write(raw.body);
        ex.close();
    }

    private static Req request(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.path = ex.getRequestURI().getPath();
        fields(ex.getRequestURI().getRawQuery(), r.query);
        byte[] body = ex.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.UTF_8);
        if (text.startsWith("{")) {
            r.json = JsonParser.parseString(text).getAsJsonObject();
        } else if (text.startsWith("--")) {
            multipart(body, text.substring(0, text.indexOf("\r\n")), r);
        } else {
            fields(text, r.form);
        }
        return r;
    }

    /** Parses a=1&b=2; a query may hold a second "?" where a caller appended one twice. */
    private static void fields(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("[&?]")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Splits a multipart/form-data body at its boundary line into form fields and files. */
    private static void multipart(byte[] body, String boundary, Req r) {
        String latin = new String(body, StandardCharsets.ISO_8859_1);
        int at = 0;
        while (true) {
            int start = latin.indexOf("\r\n", at + boundary.length()) + 2;
            int next = latin.indexOf("\r\n" + boundary, start);
            if (start < 2 || next < 0) return;
            int split = latin.indexOf("\r\n\r\n", start);
            String head = new String(body, start, split - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, split + 4, next);
            String name = attribute(head, "name");
            if (attribute(head, "filename") != null) r.files.put(name, content);
            else r.form.put(name, new String(content, StandardCharsets.UTF_8));
            at = next + 2;
        }
    }

    private static String attribute(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int from = i + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static Map<String, Object> wechatOrder(Req r) {
        String orderNo = (String) newOrder(r).get("order_no");
        Map<String, Object> pay = map("order_no", orderNo, "appId", "wx0000000000000000", "mchId", "0000000000",
                "prepay_id", "prepay-" + orderNo, "nonceStr", "nonce-" + orderNo, "timeStamp", String.valueOf(System.currentTimeMillis() / 1000),
                "package", "Sign=WXPay", "paySign", "placeholder");
        // Some callers read "Status"/"Data"/"Message" (org.json), others "status"/"data"/"message".
        Map<String, Object> answer = ok(pay);
        answer.putAll(caps(pay));
        return answer;
    }

    /** Records an unpaid order for the product in the body (none for the bare WeChatPay call). */
    private static Map<String, Object> newOrder(Req r) {
        Map<String, Object> order = map("order_no", "T" + System.currentTimeMillis() + (nextId++), "order_amount", "0",
                "product_name", "", "device_id", r.device());
        for (JsonElement p : data.getAsJsonArray("products")) {
            if (p.getAsJsonObject().get("product_id").getAsString().equals(r.get("product_id"))) {
                order.put("order_amount", p.getAsJsonObject().get("price").getAsString());
                order.put("product_name", p.getAsJsonObject().get("product_name").getAsString());
            }
        }
        orders.put((String) order.get("order_no"), order);
        return order;
    }

    private static int userId(String device) {
        return users.computeIfAbsent(device, d -> users.size() + 1);
    }

    private static Map<String, Object> ok(Object d) {
        return map("status", 200, "message", "ok", "data", d);
    }

    private static Map<String, Object> caps(Object d) {
        return map("Status", 200, "Message", "ok", "Data", d);
    }

    private static Map<String, Object> fail(String message) {
        return map("status", 400, "message", message);
    }

    private static Raw notFound() {
        return new Raw(404, "application/json; charset=utf-8", "{\"status\":404,\"message\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String esc(Object s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
