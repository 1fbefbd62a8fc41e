/*
 * Stand-in for the cloud REST API that HttpManage calls: a small in-memory HTTP server on
 * 127.0.0.1 (JDK com.sun.net.httpserver). Verification codes stand for the SMS: they are printed
 * and readable with codeFor. Errors answer {"error":{"code":N,"msg":"..."}} with the codes the app maps.
 * Runs point the app at it with the system property sysalix.api.host (see start).
 */
package cloud;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloudServer {
    private static final Pattern PROPERTY = Pattern.compile("/v2/user/(\\d+)/property(/Devices)?");
    private static final Pattern DEVICE = Pattern.compile("/v2/product/[^/]+/v_device/(\\d+)");
    private static HttpServer server;
    private static final Gson gson = new Gson();
    private static final SecureRandom random = new SecureRandom();
    private static int lastUserId = 1000;

    private static class User {
        int id;
        String password;
        Map<String, Object> property = new LinkedHashMap<>();
    }

    private static final Map<String, User> users = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, User> tokens = new HashMap<>();
    private static final Map<String, Map<String, String>> deviceStatus = new HashMap<>();
    private static final Map<String, Integer> newestVersion = new HashMap<>();
    public static final List<String> upgrades = new ArrayList<>();

    /** Starts the server once and sets sysalix.api.host to it; returns its URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", CloudServer::handle);
            server.start();
        }
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("sysalix.api.host", url);
        return url;
    }

    /** The last verification code sent to this phone (the SMS). */
    public static synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    public static synchronized void addUser(String phone, String password) {
        User user = new User();
        user.id = ++lastUserId;
        user.password = password;
        users.put(phone, user);
    }

    public static synchronized String passwordOf(String phone) {
        return users.get(phone).password;
    }

    /** The user's properties: the Devices list and the MAC-to-name entries. */
    public static synchronized Map<String, Object> propertyOf(String phone) {
        return users.get(phone).property;
    }

    /** online ("true"/"false") and data points, all strings, as the device status answers them. */
    public static synchronized void setDeviceStatus(int deviceId, Map<String, String> status) {
        deviceStatus.put(String.valueOf(deviceId), status);
    }

    public static synchronized void setNewestVersion(int deviceId, int version) {
        newestVersion.put(String.valueOf(deviceId), version);
    }

    private static synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, Object> body = new HashMap<>();
        if (!"GET".equals(ex.getRequestMethod())) {
            body = gson.fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8),
                    new TypeToken<Map<String, Object>>() { }.getType());
        }
        User byToken = tokens.get(ex.getRequestHeaders().getFirst("Access-Token"));
        String phone = str(body.get("phone"));
        User user = users.get(phone);
        Matcher property = PROPERTY.matcher(path);
        Matcher device = DEVICE.matcher(path);
        switch (path) {
            case "/v2/user_register/verifycode":
                sendCode(ex, phone);
                return;
            case "/v2/user/password/forgot":
                if (user == null) {
                    error(ex, 404, 4041011, "user not exists");
                } else {
                    sendCode(ex, phone);
                }
                return;
            case "/v2/user_register":
                if (user != null) {
                    error(ex, 400, 4001005, "phone already registered");
                } else if (!codeMatches(phone, body)) {
                    error(ex, 400, 4001004, "verifycode error");
                } else {
                    addUser(phone, str(body.get("password")));
                    reply(ex, 200, new HashMap<String, Object>());
                }
                return;
            case "/v2/user_auth":
                user = users.get(str(body.get("email")));
                if (user == null) {
                    error(ex, 404, 4041011, "user not exists");
                } else if (!user.password.equals(body.get("password"))) {
                    error(ex, 400, 4001007, "password error");
                } else {
                    String token = UUID.randomUUID().toString();
                    tokens.put(token, user);
                    Map<String, Object> auth = new HashMap<>();
                    auth.put("user_id", String.valueOf(user.id));
                    auth.put("authorize", UUID.randomUUID().toString());
                    auth.put("access_token", token);
                    reply(ex, 200, auth);
                }
                return;
            case "/v2/user/password/foundback":
                if (user == null) {
                    error(ex, 404, 4041011, "user not exists");
                } else if (!codeMatches(phone, body)) {
                    error(ex, 400, 4001004, "verifycode error");
                } else {
                    user.password = str(body.get("new_password"));
                    reply(ex, 200, new HashMap<String, Object>());
                }
                return;
            default:
        }
        if (byToken == null) {
            error(ex, 403, 4031003, "access token invalid");
        } else if (path.equals("/v2/user/password/reset")) {
            if (!byToken.password.equals(body.get("old_password"))) {
                error(ex, 400, 4001007, "password error");
            } else {
                byToken.password = str(body.get("new_password"));
                reply(ex, 200, new HashMap<String, Object>());
            }
        } else if (property.matches() && Integer.parseInt(property.group(1)) == byToken.id) {
            if (property.group(2) != null) {
                Map<String, Object> devices = new HashMap<>();
                Object list = byToken.property.get("Devices");
                devices.put("Devices", list == null ? new ArrayList<Object>() : list);
                reply(ex, 200, devices);
            } else {
                if ("POST".equals(ex.getRequestMethod())) {
                    byToken.property.putAll(body);
                }
                reply(ex, 200, byToken.property);
            }
        } else if (device.matches()) {
            Map<String, String> status = deviceStatus.get(device.group(1));
            if (status == null) {
                error(ex, 404, 4041009, "device not exists");
            } else {
                reply(ex, 200, new HashMap<String, Object>(status));
            }
        } else if (path.startsWith("/v2/upgrade/device")) {
            String deviceId = str(body.get("device_id"));
            Integer newest = newestVersion.get(deviceId);
            if (newest == null) {
                error(ex, 404, 4041009, "device not exists");
            } else if (path.endsWith("/newest_version")) {
                Map<String, Object> version = new HashMap<>();
                version.put("newest", newest);
                reply(ex, 200, version);
            } else {
                upgrades.add(deviceId);
                reply(ex, 200, new HashMap<String, Object>());
            }
        } else {
            error(ex, 403, 4031003, "access token invalid");
        }
    }

    private static boolean codeMatches(String phone, Map<String, Object> body) {
        return codes.get(phone) != null && codes.get(phone).equals(body.get("verifycode"));
    }

    private static void sendCode(HttpExchange ex, String phone) throws IOException {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[cloud stand-in] SMS to " + phone + ": verification code " + code);
        reply(ex, 200, new HashMap<String, Object>());
    }

    private static String str(Object value) {
        return value == null ? null : value.toString();
    }

    private static void error(HttpExchange ex, int status, int code, String msg) throws IOException {
        Map<String, Object> error = new HashMap<>();
        error.put("code", code);
        error.put("msg", msg);
        Map<String, Object> wrapper = new HashMap<>();
        wrapper.put("error", error);
        reply(ex, status, wrapper);
    }

    private static void reply(HttpExchange ex, int status, Map<String, Object> json) throws IOException {
        byte[] bytes = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
