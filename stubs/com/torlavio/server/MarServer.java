// Stand-in for the game's own backend server: a small local HTTP server on 127.0.0.1
// keeping its state in memory and taking its data from a properties file.
package com.torlavio.server;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MarServer {
    private static final String TAG = "MarServer";

    private final Properties data;
    private HttpServer server;
    private ExecutorService executor;
    private int port;

    private long nextUserId;
    private final Map<String, String> userIds = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final List<String> callerTokens = new ArrayList<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final Set<String> usedCodes = new HashSet<>();
    private final Map<String, Slot> archives = new HashMap<>();

    private static class Slot {
        int serialNumber;
        String gameArchive;
        String extraData;
    }

    private static class Answer {
        int status;
        String json;

        Answer(int status, String json) {
            this.status = status;
            this.json = json;
        }
    }

    public MarServer(Properties data) {
        this.data = data;
        this.nextUserId = Long.parseLong(data.getProperty("user.firstId", "1").trim());
    }

    public static Properties loadData(String path) {
        Properties props = new Properties();
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8)) {
            props.load(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return props;
    }

    public synchronized int start(int port) {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        this.port = server.getAddress().getPort();
        return this.port;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    public synchronized String url() {
        return "http://127.0.0.1:" + port;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Answer answer;
            if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                answer = new Answer(405, fail("method not allowed"));
                log(path, new LinkedHashMap<>(), answer);
            } else {
                Map<String, String> params;
                try (InputStream in = exchange.getRequestBody()) {
                    params = parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
                answer = handle(path, params, exchange.getRequestHeaders().getFirst("token"));
            }
            byte[] body = answer.json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(answer.status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private synchronized Answer handle(String path, Map<String, String> params, String token) {
        if (token != null) {
            callerTokens.add(token);
        }
        Answer answer;
        try {
            answer = route(path, params);
        } catch (JSONException e) {
            answer = new Answer(500, fail("server error"));
        }
        log(path, params, answer);
        return answer;
    }

    private Answer route(String path, Map<String, String> p) throws JSONException {
        switch (path) {
            case "/mobile/userascribetrack/reportUserGravityEngine":
                reports.add(p);
                return ok(new JSONObject());
            case "/user/verify":
                return verify(p);
            case "/ad/control":
                return adControl();
            case "/gift/exchange":
                return giftExchange(p);
            case "/game/obb":
                return obb(p);
            case "/archive/get":
            case "/archive/update":
            case "/archive/clear":
                return archive(path, p);
            case "/words/check":
                return wordsCheck(p);
            case "/push/list":
                return pushList(p);
            case "/time":
                return ok(new JSONObject().put("time", System.currentTimeMillis()));
            default:
                return new Answer(404, fail("not found"));
        }
    }

    private Answer verify(Map<String, String> p) throws JSONException {
        String playerId = get(p, "playerId");
        if (playerId.isEmpty() || get(p, "token").isEmpty()) {
            return new Answer(200, fail("invalid player"));
        }
        String userId = userIds.get(playerId);
        if (userId == null) {
            userId = String.valueOf(nextUserId++);
            userIds.put(playerId, userId);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        return ok(new JSONObject()
                .put("userID", userId)
                .put("token", token)
                .put("nickName", get(p, "playerName")));
    }

    private Answer adControl() throws JSONException {
        JSONObject switches = new JSONObject();
        for (String key : new TreeSet<>(data.stringPropertyNames())) {
            if (!key.startsWith("adcontrol.")) {
                continue;
            }
            String name = key.substring("adcontrol.".length());
            String value = data.getProperty(key).trim();
            if (value.equals("true") || value.equals("false")) {
                switches.put(name, Boolean.parseBoolean(value));
            } else if (value.matches("-?\\d+")) {
                switches.put(name, Long.parseLong(value));
            } else {
                switches.put(name, value);
            }
        }
        return ok(switches);
    }

    private Answer giftExchange(Map<String, String> p) throws JSONException {
        String code = get(p, "code").trim();
        String reward = code.isEmpty() ? null : data.getProperty("gift." + code);
        if (reward == null) {
            return new Answer(200, fail("invalid code"));
        }
        if (!usedCodes.add(code)) {
            return new Answer(200, fail("code used"));
        }
        return ok(new JSONObject().put("code", code).put("reward", reward));
    }

    private Answer obb(Map<String, String> p) throws JSONException {
        String code = get(p, "code").trim();
        String url = code.isEmpty() ? null : data.getProperty("obb." + code);
        if (url == null) {
            return new Answer(200, fail("unknown obb code"));
        }
        return ok(new JSONObject().put("code", code).put("url", url));
    }

    private Answer archive(String path, Map<String, String> p) throws JSONException {
        String userId = get(p, "userID");
        int number;
        try {
            number = Integer.parseInt(get(p, "number").trim());
        } catch (NumberFormatException e) {
            return new Answer(200, fail("invalid number"));
        }
        if (userId.isEmpty()) {
            return new Answer(200, fail("missing userID"));
        }
        String key = userId + "#" + number;
        Slot slot = archives.get(key);
        if (path.equals("/archive/update")) {
            Slot next = new Slot();
            next.serialNumber = slot == null ? 1 : slot.serialNumber + 1;
            next.gameArchive = get(p, "data");
            next.extraData = String.valueOf(System.currentTimeMillis());
            archives.put(key, next);
            return ok(slotJson(1, next));
        }
        if (path.equals("/archive/clear")) {
            archives.remove(key);
            return ok(slotJson(1, null));
        }
        return ok(slotJson(slot == null ? 0 : 1, slot));
    }

    private JSONObject slotJson(int status, Slot slot) throws JSONException {
        return new JSONObject()
                .put("status", status)
                .put("serialNumber", slot == null ? 0 : slot.serialNumber)
                .put("gameArchive", slot == null ? "" : slot.gameArchive)
                .put("extraData", slot == null ? "" : slot.extraData);
    }

    private Answer wordsCheck(Map<String, String> p) throws JSONException {
        String text = get(p, "text");
        List<String> found = new ArrayList<>();
        boolean hasBlocked = collect(text, "words.blocked", found);
        boolean hasSensitive = collect(text, "words.sensitive", found);
        return ok(new JSONObject()
                .put("hasBlocked", hasBlocked)
                .put("hasSensitive", hasSensitive)
                .put("words", new JSONArray(found)));
    }

    private boolean collect(String text, String key, List<String> found) {
        boolean any = false;
        for (String word : data.getProperty(key, "").split(",")) {
            word = word.trim();
            if (!word.isEmpty() && text.contains(word)) {
                any = true;
                if (!found.contains(word)) {
                    found.add(word);
                }
            }
        }
        return any;
    }

    private Answer pushList(Map<String, String> p) throws JSONException {
        JSONArray list = new JSONArray();
        String entry = data.getProperty("push." + get(p, "type") + "." + get(p, "style"));
        if (entry != null) {
            for (String item : entry.split(";")) {
                String[] parts = item.split("\\|", 2);
                if (parts.length == 2) {
                    list.put(new JSONObject().put("name", parts[0].trim()).put("link", parts[1].trim()));
                }
            }
        }
        return ok(list);
    }

    private static Answer ok(Object payload) throws JSONException {
        return new Answer(200, new JSONObject().put("state", 1).put("data", payload).toString());
    }

    private static String fail(String msg) {
        try {
            return new JSONObject().put("state", 0).put("msg", msg).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String get(Map<String, String> p, String name) {
        String value = p.get(name);
        return value == null ? "" : value;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> params = new LinkedHashMap<>();
        if (body.isEmpty()) {
            return params;
        }
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void log(String path, Map<String, String> params, Answer answer) {
        Log.d(TAG, path + " " + params + " -> " + answer.status + " " + answer.json);
    }
}
