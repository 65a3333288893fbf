/*
 * Answers the backend's paths from in-memory maps filled by seed. Its payment replies carry the
 * fields an app hands to the WeChat and Alipay SDKs. However, the Alipay order string is built
 * without the sign and sign_type fields that Alipay's app payment requires, so it cannot start a
 * real Alipay payment.
 */
package com.calrezo.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Stand-in for the community backend that HttpManage talks to (host https://api.example), a server
 * that cannot be had here. A JDK HttpServer on 127.0.0.1 (ephemeral port) keeps accounts, tokens,
 * SMS codes, communities and elders, gateways and devices, pay packages, orders and push settings in
 * memory and answers the paths HttpManage sends in the {code, msg, data} form its callers parse
 * (code 200 = success). client() is an OkHttpClient that sends every request for api.example here.
 * Orders it creates stay unpaid; only markOrderPaid (a test's own call) pays one.
 */
public class BackendServer {

    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "Abc12345";
    public static final String USER_ID = "1001";
    public static final String COMPANY_ID = "1000";
    public static final String MAILBOX = "user1001@example.com";
    public static final String COMMUNITY_ID = "2001";
    public static final String COMMUNITY_NAME = "幸福里社区";
    public static final String ELDER_ID_1 = "3001";
    public static final String ELDER_ID_2 = "3002";
    public static final String GATEWAY_ONLINE_IOT_ID = "gw-online-0001";
    public static final String GATEWAY_OFFLINE_IOT_ID = "gw-offline-0002";

    private static final String PENSION_API = "/api-community-pension";
    private static final Pattern PAY = Pattern.compile(PENSION_API + "/api/v([14])/([^/]+)/pay/(.+)");
    private static final Pattern UNREGISTER = Pattern.compile(PENSION_API + "/api/user/push/al/([^/]+)/unregister/([^/]+)/(.+)");
    private static final String WX_APP_ID = "wx0000000000000000";
    private static final String WX_PARTNER_ID = "1900000109";
    private static final String WX_KEY = "standin0000000000000000000000000";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final List<String> requests = new ArrayList<>();
    private HttpServer server;
    private OkHttpClient client;
    private int status;

    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>(); // phone -> user
    private final Map<String, String> passwords = new HashMap<>(); // phone -> password
    private final Map<String, String> tokens = new HashMap<>(); // access token -> phone
    private final Map<String, String> refreshTokens = new HashMap<>(); // refresh token -> phone
    private final Map<String, String> smsCodes = new HashMap<>(); // phone -> last code sent
    private final Map<String, String> codeKeys = new HashMap<>(); // key of a sent code -> phone
    private final Map<String, String> resetTokens = new HashMap<>(); // reset token -> phone
    private final Map<String, List<Map<String, Object>>> elders = new HashMap<>(); // communityId -> elders
    private final List<Map<String, Object>> gateways = new ArrayList<>();
    private final Set<String> devices = new HashSet<>(); // names of the bound devices
    private final Map<String, Map<String, Object>> pushSettings = new HashMap<>(); // userId -> settings
    private final Set<String> pushChannels = new HashSet<>(); // "userId/appId/token"
    private final List<Map<String, Object>> platforms = new ArrayList<>();
    private final List<Map<String, Object>> packages = new ArrayList<>();
    private final List<Map<String, Object>> orders = new ArrayList<>(); // newest first
    private int nextOrderId = 10001;

    /**
     * Creates the stand-in with its seed and starts it on 127.0.0.1 at a free port.
     */
    public static BackendServer start() {
        final BackendServer backend = new BackendServer();
        backend.seed();
        try {
            backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        backend.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                backend.handle(exchange);
            }
        });
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * An OkHttpClient that rewrites every request for host api.example (any scheme or port) to this
     * server, keeping path and query.
     */
    public synchronized OkHttpClient client() {
        if (client == null) {
            final int port = server.getAddress().getPort();
            client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    if ("api.example".equals(request.url().host())) {
                        HttpUrl.Builder url = request.url().newBuilder().scheme("http").host("127.0.0.1").port(port);
                        String query = request.url().encodedQuery();
                        if (query != null) {
                            // OkHttp leaves { } | in a query as they are (HttpManage sends "?phone={phone}"); the JDK server refuses them
                            url.encodedQuery(query.replace("{", "%7B").replace("}", "%7D").replace("|", "%7C"));
                        }
                        request = request.newBuilder().url(url.build()).build();
                    }
                    return chain.proceed(request);
                }
            }).build();
        }
        return client;
    }

    /** The last SMS code "sent" to this phone, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Marks an unpaid order paid and credits its package's count to the user's push settings. */
    public synchronized void markOrderPaid(String payId) {
        Map<String, Object> order = findOrder(payId, null);
        if (order == null) {
            throw new IllegalArgumentException("no order " + payId);
        }
        if ((Integer) order.get("status") != 1) {
            return;
        }
        order.put("status", 2);
        order.put("paymentTime", now());
        order.put("payTime", now());
        String[] counts = {null, "pushSmsNumber", "pushPhoneNumber", "pushMailboxNumber"};
        int content = (Integer) order.get("paymentContent");
        String specification = (String) order.get("specification");
        Map<String, Object> settings = pushSettings.get(order.get("userId"));
        if (content >= 1 && content <= 3 && !specification.isEmpty() && settings != null) {
            settings.put(counts[content], (Integer) settings.get(counts[content]) + Integer.parseInt(specification));
        }
    }

    /** A copy of the newest order (the one the app created last). */
    public synchronized Map<String, Object> newestOrder() {
        return new LinkedHashMap<>(orders.get(0));
    }

    /** Every request received, as "METHOD path?query body" (query decoded; no body part when empty). */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String answer;
        synchronized (this) {
            requests.add(method + " " + path + (rawQuery == null ? "" : "?" + exchange.getRequestURI().getQuery())
                    + (body.isEmpty() ? "" : " " + body));
            status = 200;
            Object reply;
            try {
                JsonElement json = body.trim().isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(body);
                if (!json.isJsonNull() && !json.isJsonObject() && !json.isJsonArray()) {
                    throw new com.google.gson.JsonParseException("not an object or array");
                }
                reply = dispatch(method, path, query(rawQuery), json, auth);
            } catch (com.google.gson.JsonParseException e) {
                // a body that is not JSON is refused in the {"error":{code,msg}} form, on a call that
                // succeeded (HttpManage.MyCallback reads such a body as a failure)
                Map<String, Object> error = new LinkedHashMap<>();
                error.put("code", 400);
                error.put("msg", "请求体不是合法的JSON");
                reply = map("error", error);
            } catch (RuntimeException e) {
                status = 500;
                reply = err(500, "服务器内部错误：" + e);
            }
            answer = gson.toJson(reply);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private Object dispatch(String method, String path, Map<String, String> q, JsonElement json, String auth) {
        JsonObject o = json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        switch (method + " " + path) {
            case "POST /api-auth/living/user/login": {
                String phone = str(o, "username");
                String password;
                try {
                    password = new String(java.util.Base64.getMimeDecoder().decode(str(o, "password")), StandardCharsets.UTF_8);
                } catch (RuntimeException e) {
                    password = null;
                }
                if (phone == null || !users.containsKey(phone) || !passwords.get(phone).equals(password)) {
                    return err(400, "用户名或密码错误");
                }
                return ok(issueTokens(phone));
            }
            case "POST /api-auth/living/oauth/refresh/token": {
                String phone = refreshTokens.remove(str(o, "refreshToken"));
                return phone == null || !users.containsKey(phone) ? err(400, "刷新令牌无效") : ok(issueTokens(phone));
            }
            case "POST /api-sms/sms-internal/codes": {
                String phone = str(o, "phone");
                if (phone == null || phone.isEmpty()) {
                    return err(400, "手机号不能为空");
                }
                smsCodes.put(phone, newCode());
                return ok(null);
            }
            case "GET " + PENSION_API + "/api/community/user/user/code": {
                String phone = q.get("account");
                if (!users.containsKey(phone)) {
                    return err(400, "该账号不存在");
                }
                smsCodes.put(phone, newCode());
                String key = UUID.randomUUID().toString();
                codeKeys.put(key, phone);
                return ok(map("key", key));
            }
            case "GET " + PENSION_API + "/api/community/user/user/check": {
                String phone = q.get("phone");
                if (phone == null || !phone.equals(codeKeys.get(q.get("key"))) || !smsCodes.get(phone).equals(q.get("code"))) {
                    return err(400, "验证码错误");
                }
                codeKeys.remove(q.get("key"));
                int resetToken = 100000 + random.nextInt(900000);
                resetTokens.put("" + resetToken, phone);
                return ok(resetToken);
            }
            case "POST " + PENSION_API + "/api/community/user/reset/password": {
                String phone = resetTokens.remove(str(o, "id"));
                String password = str(o, "password");
                if (phone == null || !users.containsKey(phone)) {
                    return err(400, "重置凭证无效，请重新获取验证码");
                }
                if (password == null || password.isEmpty()) {
                    return err(400, "密码不能为空");
                }
                passwords.put(phone, password);
                return ok(null);
            }
        }

        // every other path needs a live access token
        String token = auth != null && auth.regionMatches(true, 0, "bearer ", 0, 7) ? auth.substring(7).trim() : null;
        String phone = tokens.get(token);
        Map<String, Object> user = phone == null ? null : users.get(phone);
        if (user == null) {
            status = 401;
            return err(401, "登录已失效，请重新登录");
        }
        String userId = (String) user.get("id");
        String companyId = (String) user.get("companyId");

        switch (method + " " + path) {
            case "POST /api-auth/living/user/app/getAuthCode":
                return ok(map("authorizationCode", UUID.randomUUID().toString().replace("-", "")));
            case "GET " + PENSION_API + "/api/community/user/current":
                return ok(user);
            case "POST " + PENSION_API + "/api/community/user/users/logout":
                tokens.remove(token);
                return ok(null);
            case "POST " + PENSION_API + "/api/community/user/users/cancellation":
                users.remove(phone);
                passwords.remove(phone);
                for (Iterator<Map.Entry<String, String>> i = tokens.entrySet().iterator(); i.hasNext(); ) {
                    if (phone.equals(i.next().getValue())) {
                        i.remove();
                    }
                }
                for (Iterator<Map.Entry<String, String>> i = refreshTokens.entrySet().iterator(); i.hasNext(); ) {
                    if (phone.equals(i.next().getValue())) {
                        i.remove();
                    }
                }
                return ok(null);
            case "PUT " + PENSION_API + "/api/community/user/users/password": {
                String newPassword = str(o, "newPassword");
                if (!passwords.get(phone).equals(str(o, "oldPassword"))) {
                    return err(400, "原密码错误");
                }
                if (newPassword == null || newPassword.isEmpty()) {
                    return err(400, "新密码不能为空");
                }
                passwords.put(phone, newPassword);
                return ok(null);
            }
            case "POST " + PENSION_API + "/api/community/pensionuser/get/dropdown": {
                List<Map<String, Object>> list = elders.get(str(o, "communityId"));
                return ok(list == null ? new ArrayList<>() : list);
            }
            case "GET " + PENSION_API + "/api/community/user/device/gatewayList": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> gateway : gateways) {
                    if (gateway.get("companyId").equals(q.get("companyId"))) {
                        list.add(gateway);
                    }
                }
                return ok(list);
            }
            case "POST " + PENSION_API + "/api/community/user/device/add": {
                String name = str(o, "name");
                if (!companyId.equals(str(o, "companyId"))) {
                    return err(403, "无权操作该公司的设备");
                }
                if (name == null || name.isEmpty()) {
                    return err(400, "设备名称不能为空");
                }
                if (devices.contains(name)) {
                    return err(3007, "该设备已被绑定，请勿重复添加");
                }
                if (!elders.containsKey(str(o, "communityId"))) {
                    return err(400, "社区不存在");
                }
                o.addProperty("iotId", UUID.randomUUID().toString().replace("-", ""));
                devices.add(name);
                return ok(o);
            }
            case "POST " + PENSION_API + "/api/community/device/binding/set/device": {
                Map<String, Object> gateway = null;
                for (Map<String, Object> g : gateways) {
                    if (g.get("iotId").equals(str(o, "iotId")) && g.get("companyId").equals(companyId)) {
                        gateway = g;
                    }
                }
                if (gateway == null) {
                    return err(400, "网关不存在");
                }
                if (!Integer.valueOf(1).equals(gateway.get("deviceStatus"))) {
                    return err(500, "网关不在线");
                }
                return ok(null);
            }
            case "POST /api-living/living/product/getProductPlatformList":
                return ok(platforms);
            case "POST /api-living/living/device/community/set/deviceProperty":
            case "POST /api-living/living/community/alarm/log/bath/update":
                // both take an array of items; the answer counts the items taken
                return json.isJsonArray() ? ok(json.getAsJsonArray().size()) : err(400, "参数错误");
            case "POST " + PENSION_API + "/api/user/push/al/register":
                if (!userId.equals(str(o, "userId"))) {
                    return err(403, "无权操作该用户");
                }
                pushChannels.add(userId + "/" + str(o, "appId") + "/" + str(o, "token"));
                return ok(null);
        }

        Matcher m = UNREGISTER.matcher(path);
        if ("DELETE".equals(method) && m.matches()) {
            if (!userId.equals(m.group(1))) {
                return err(403, "无权操作该用户");
            }
            return ok(pushChannels.remove(m.group(1) + "/" + m.group(2) + "/" + m.group(3)));
        }
        m = PAY.matcher(path);
        if (m.matches()) {
            if (!userId.equals(m.group(2))) {
                return err(403, "无权访问该用户的数据");
            }
            String action = method + " v" + m.group(1) + " " + m.group(3);
            Map<String, Object> settings = pushSettings.get(userId);
            if (action.equals("GET v4 play/list")) {
                return ok(packages);
            } else if (action.equals("GET v1 getUserRecharge")) {
                return ok(settings);
            } else if (action.equals("POST v1 alterStatus")) {
                for (String key : new String[]{"pushMailboxStatus", "pushPhoneStatus", "pushSmsStatus"}) {
                    String value = q.containsKey(key) ? q.get(key) : str(o, key);
                    if (!"0".equals(value) && !"1".equals(value)) {
                        return err(400, "参数错误：" + key);
                    }
                    settings.put(key, Integer.parseInt(value));
                }
                return ok(settings);
            } else if (action.equals("POST v1 create")) {
                return createOrder(o, userId);
            } else if (action.equals("POST v1 get/list")) {
                int page = Integer.parseInt(q.getOrDefault("page", "1"));
                int pageSize = Integer.parseInt(q.getOrDefault("pageSize", "10"));
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> order : orders) {
                    if (order.get("userId").equals(userId)
                            && (!o.has("paymentContent") || order.get("paymentContent").equals(o.get("paymentContent").getAsInt()))
                            && (!o.has("iotId") || str(o, "iotId").equals(order.get("iotId")))) {
                        found.add(order);
                    }
                }
                int from = Math.min(Math.max(page - 1, 0) * pageSize, found.size());
                Map<String, Object> data = map("list", new ArrayList<>(found.subList(from, Math.min(from + pageSize, found.size()))));
                data.put("total", found.size());
                data.put("page", page);
                data.put("pageSize", pageSize);
                return ok(data);
            } else if (action.startsWith("GET v1 state/")) {
                Map<String, Object> order = findOrder(m.group(3).substring("state/".length()), userId);
                return order == null ? err(404, "订单不存在") : ok(order);
            } else if (action.startsWith("PUT v1 cancel/")) {
                Map<String, Object> order = findOrder(m.group(3).substring("cancel/".length()), userId);
                if (order == null) {
                    return err(404, "订单不存在");
                }
                if ((Integer) order.get("status") != 1) {
                    return err(500, "订单当前状态不可取消");
                }
                order.put("status", 10);
                order.put("closeTime", now());
                return ok(order);
            }
        }
        status = 404;
        return err(404, "接口不存在：" + method + " " + path);
    }

    private Object createOrder(JsonObject o, String userId) {
        int paymentType;
        int paymentContent;
        String payment = str(o, "payment");
        try {
            paymentType = Integer.parseInt(str(o, "paymentType"));
            paymentContent = Integer.parseInt(str(o, "paymentContent"));
            Double.parseDouble(payment);
        } catch (RuntimeException e) {
            return err(400, "参数错误");
        }
        if (paymentType < 1 || paymentType > 3) {
            return err(400, "不支持的支付方式");
        }
        // the package bought: by commodity code when sent, else by play type and price
        Map<String, Object> bought = null;
        for (Map<String, Object> p : packages) {
            if (o.has("commodityCode") ? p.get("commodityCode").equals(str(o, "commodityCode"))
                    : p.get("playType").equals(paymentContent) && Double.parseDouble((String) p.get("price")) == Double.parseDouble(payment)) {
                bought = p;
            }
        }
        Map<String, Object> order = newOrder(userId, 1, now(), payment, paymentType, paymentContent,
                bought == null ? "" : (String) bought.get("specification"));
        order.put("body", str(o, "body"));
        if (o.has("iotId")) {
            order.put("iotId", str(o, "iotId"));
        }
        orders.add(0, order);

        String payId = (String) order.get("id");
        Map<String, Object> data = map("payId", payId);
        if (paymentType == 1) {
            String nonce = UUID.randomUUID().toString().replace("-", "");
            String timeStamp = "" + System.currentTimeMillis() / 1000;
            String prepayId = "wx" + timeStamp + payId;
            data.put("appid", WX_APP_ID);
            data.put("partnerId", WX_PARTNER_ID);
            data.put("prepayId", prepayId);
            data.put("nonceStr", nonce);
            data.put("timeStamp", timeStamp);
            data.put("wxPackage", "Sign=WXPay");
            data.put("sign", md5("appid=" + WX_APP_ID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + WX_PARTNER_ID
                    + "&prepayid=" + prepayId + "&timestamp=" + timeStamp + "&key=" + WX_KEY));
        } else if (paymentType == 2) {
            Map<String, Object> biz = map("out_trade_no", payId);
            biz.put("total_amount", payment);
            biz.put("subject", str(o, "body"));
            biz.put("product_code", "QUICK_MSECURITY_PAY");
            try {
                data.put("orderString", "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&version=1.0"
                        + "&timestamp=" + URLEncoder.encode(now(), "UTF-8") + "&biz_content=" + URLEncoder.encode(gson.toJson(biz), "UTF-8"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return ok(data);
    }

    private void seed() {
        Map<String, Object> user = map("id", USER_ID);
        user.put("companyId", COMPANY_ID);
        user.put("phone", PHONE);
        user.put("mailbox", MAILBOX);
        user.put("username", PHONE);
        user.put("nickName", "王小明");
        users.put(PHONE, user);
        passwords.put(PHONE, PASSWORD);

        List<Map<String, Object>> people = new ArrayList<>();
        String[][] elderSeed = {{ELDER_ID_1, "张建国"}, {ELDER_ID_2, "李秀兰"}};
        for (String[] e : elderSeed) {
            Map<String, Object> elder = map("peopleId", e[0]);
            elder.put("nickName", e[1]);
            elder.put("communityId", COMMUNITY_ID);
            people.add(elder);
        }
        elders.put(COMMUNITY_ID, people);

        String[][] gatewaySeed = {{GATEWAY_ONLINE_IOT_ID, "A4C138000001", "客厅网关", "1"}, {GATEWAY_OFFLINE_IOT_ID, "A4C138000002", "卧室网关", "3"}};
        for (String[] g : gatewaySeed) {
            Map<String, Object> gateway = map("iotId", g[0]);
            gateway.put("productKey", "a1CjMGMxQN4");
            gateway.put("deviceName", g[1]);
            gateway.put("nickName", g[2]);
            gateway.put("deviceStatus", Integer.parseInt(g[3]));
            gateway.put("companyId", COMPANY_ID);
            gateway.put("communityId", COMMUNITY_ID);
            gateway.put("communityName", COMMUNITY_NAME);
            gateway.put("userName", "张建国");
            gateways.add(gateway);
            devices.add(g[1]);
        }

        // one server platform of NB-IoT/4G products (neither Wi-Fi nor ZigBee)
        String[][] productSeed = {{"烟雾报警", "NB烟雾报警器", "a1RFWinEh5"}, {"烟雾报警", "4G烟雾报警器", "a1mJSxByk8"}, {"智能穿戴", "智能手表", "a1rtdH9w5h"}};
        Map<String, Map<String, Object>> categories = new LinkedHashMap<>();
        for (String[] p : productSeed) {
            if (!categories.containsKey(p[0])) {
                Map<String, Object> category = map("name", p[0]);
                category.put("children", new ArrayList<Map<String, Object>>());
                categories.put(p[0], category);
            }
            Map<String, Object> product = map("name", p[1]);
            product.put("productKey", p[2]);
            ((List<Map<String, Object>>) categories.get(p[0]).get("children")).add(product);
        }
        Map<String, Object> platform = map("detail", "NB-IoT/4G设备");
        platform.put("children", new ArrayList<>(categories.values()));
        platforms.add(platform);

        // three packages per play type (1 SMS, 2 phone, 3 mail), year, quarter, month in that order
        String[] names = {"短信提醒", "电话提醒", "邮件提醒"};
        String[] codes = {"SMS", "PHONE", "MAIL"};
        String[] periods = {"年卡", "季卡", "月卡"};
        String[][] counts = {{"1200", "300", "100"}, {"600", "150", "50"}, {"1200", "300", "100"}};
        String[][] prices = {{"99.00", "29.00", "10.00"}, {"199.00", "59.00", "20.00"}, {"49.00", "15.00", "5.00"}};
        String[][] oldPrices = {{"120.00", "36.00", "12.00"}, {"240.00", "60.00", "20.00"}, {"60.00", "15.00", "5.00"}};
        for (int t = 0; t < 3; t++) {
            for (int i = 0; i < 3; i++) {
                Map<String, Object> p = map("id", t * 3 + i + 1);
                p.put("commodityName", names[t] + periods[i]);
                p.put("commodityCode", codes[t] + "_" + (i == 0 ? "YEAR" : i == 1 ? "QUARTER" : "MONTH"));
                p.put("specification", counts[t][i]);
                p.put("price", prices[t][i]);
                p.put("priceOld", oldPrices[t][i]);
                p.put("playType", t + 1);
                packages.add(p);
            }
        }

        Map<String, Object> settings = map("pushPhoneStatus", 1);
        settings.put("pushPhoneNumber", 50);
        settings.put("pushSmsStatus", 1);
        settings.put("pushSmsNumber", 100);
        settings.put("pushMailboxStatus", 0);
        settings.put("pushMailboxNumber", 0);
        pushSettings.put(USER_ID, settings);

        // twelve past orders, newest first: paid, cancelled, timed out in turn
        int[] statuses = {2, 10, 3};
        long day = 24L * 3600 * 1000;
        long newest = 1714550400000L; // 2024-05-01T08:00:00Z
        for (int i = 0; i < 12; i++) {
            Map<String, Object> p = packages.get(i % 9);
            String time = utc(new Date(newest - i * day));
            Map<String, Object> order = newOrder(USER_ID, statuses[i % 3], time, (String) p.get("price"), i % 2 + 1,
                    (Integer) p.get("playType"), (String) p.get("specification"));
            if (statuses[i % 3] == 2) {
                order.put("paymentTime", time);
                order.put("payTime", time);
            } else {
                order.put("closeTime", time);
            }
            order.put("body", p.get("commodityName"));
            orders.add(order);
        }
    }

    private Map<String, Object> newOrder(String userId, int status, String time, String payment, int paymentType, int paymentContent, String specification) {
        Map<String, Object> order = map("id", "" + nextOrderId++);
        order.put("userId", userId);
        order.put("status", status);
        order.put("registrationTime", time);
        order.put("paymentTime", "");
        order.put("payTime", "");
        order.put("endTime", "");
        order.put("closeTime", "");
        order.put("payment", payment);
        order.put("paymentType", paymentType);
        order.put("paymentContent", paymentContent);
        order.put("specification", specification);
        return order;
    }

    private Map<String, Object> findOrder(String payId, String userId) {
        for (Map<String, Object> order : orders) {
            if (order.get("id").equals(payId) && (userId == null || order.get("userId").equals(userId))) {
                return order;
            }
        }
        return null;
    }

    private Map<String, Object> issueTokens(String phone) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        tokens.put(access, phone);
        refreshTokens.put(refresh, phone);
        Map<String, Object> data = map("access_token", access);
        data.put("token_type", "bearer");
        data.put("refresh_token", refresh);
        data.put("expires_in", 70 * 60);
        return data;
    }

    private String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> reply = map("code", 200);
        reply.put("msg", "成功");
        reply.put("data", data);
        return reply;
    }

    private static Map<String, Object> err(int code, String msg) {
        Map<String, Object> reply = map("code", code);
        reply.put("msg", msg);
        return reply;
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int i = pair.indexOf('=');
                try {
                    params.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                            i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return params;
    }

    private static String now() {
        return utc(new Date());
    }

    /** Times are UTC in ISO form, e.g. 2024-05-01T08:00:00.000Z (MyPayOrder turns them local). */
    private static String utc(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
