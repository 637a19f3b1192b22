// Stands in for the app's API server (ApiUtils.BASE_URL, UserService): setNewNickName, loginToUser,
// UpdateDndList, DeleteDataMyDndGlobal and BlockCountsData, on the JDK's HTTP server bound to
// 127.0.0.1, with users and their DND entries kept in memory.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {
    private static final Gson GSON = new Gson();

    /** One uploaded DND entry; the field names are the JSON names loginToUser answers with. */
    private static class Entry {
        String id, dndName, dndNumber, note, blockId;
    }

    private static class User {
        String nickName = "";
        final List<Entry> entries = new ArrayList<>();
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private long lastId;
    private final HttpServer server;

    private ApiServer(HttpServer server) {
        this.server = server;
    }

    public static ApiServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ApiServer api = new ApiServer(http);
        http.createContext("/", api::handle);
        http.start();
        return api;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        ApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API server at " + api.baseUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Object answer = null;
        if ("POST".equals(exchange.getRequestMethod())) {
            synchronized (this) {
                switch (exchange.getRequestURI().getPath()) {
                    case "/setNewNickName": answer = setNewNickName(form(body)); break;
                    case "/loginToUser": answer = loginToUser(form(body)); break;
                    case "/UpdateDndList": answer = updateDndList(GSON.fromJson(body, JsonObject.class)); break;
                    case "/DeleteDataMyDndGlobal": answer = delete(form(body)); break;
                    case "/BlockCountsData": answer = blockCounts(form(body)); break;
                }
            }
        }
        byte[] out = answer == null ? new byte[0] : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return fields;
    }

    private static Map<String, Object> answer(String code) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("responseCode", code);
        return answer;
    }

    private Object setNewNickName(Map<String, String> f) {
        String nickName = f.getOrDefault("nickName", "");
        users.computeIfAbsent(f.getOrDefault("phoneNumber", ""), k -> new User()).nickName = nickName;
        Map<String, Object> answer = answer("00");
        answer.put("responseData1", nickName);
        return answer;
    }

    private Object loginToUser(Map<String, String> f) {
        User user = users.get(f.getOrDefault("phoneNumber", ""));
        if (user == null) return answer("01");
        Map<String, Object> answer = answer("00");
        answer.put("responseData1", user.nickName);
        answer.put("responseData2", user.entries);
        return answer;
    }

    private Object updateDndList(JsonObject body) {
        for (JsonElement element : body.getAsJsonArray("userDNDList")) {
            JsonObject item = element.getAsJsonObject();
            User user = users.computeIfAbsent(text(item, "receiversNumber"), k -> new User());
            String id = text(item, "blockDndId");
            Entry entry = null;
            for (Entry e : user.entries) {
                if (e.id.equals(id)) entry = e;
            }
            if (entry == null) {
                entry = new Entry();
                entry.id = id.trim().isEmpty() ? String.valueOf(++lastId) : id;
                user.entries.add(entry);
            }
            entry.dndName = text(item, "dndName");
            entry.dndNumber = text(item, "dndNumber");
            entry.note = text(item, "note");
            entry.blockId = text(item, "blockId");
        }
        return answer("00");
    }

    private static String text(JsonObject item, String name) {
        JsonElement value = item.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private Object delete(Map<String, String> f) {
        String id = f.get("deleteUniqueId");
        for (User user : users.values()) {
            if (user.entries.removeIf(e -> e.id.equals(id))) return answer("00");
        }
        return answer("01");
    }

    private Object blockCounts(Map<String, String> f) {
        String number = lastTenDigits(f.getOrDefault("blockedNumber", ""));
        int count = 0;
        Map<String, Integer> names = new LinkedHashMap<>();
        for (User user : users.values()) {
            for (Entry e : user.entries) {
                if (!number.isEmpty() && number.equals(lastTenDigits(e.dndNumber))) {
                    count++;
                    if (!e.dndName.trim().isEmpty()) names.merge(e.dndName.trim(), 1, Integer::sum);
                }
            }
        }
        String name = "";
        int uses = 0;
        for (Map.Entry<String, Integer> n : names.entrySet()) {
            if (n.getValue() > uses) {
                name = n.getKey();
                uses = n.getValue();
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("blockCount", count);
        data.put("name", name);
        Map<String, Object> answer = answer("00");
        answer.put("responseData", data);
        return answer;
    }

    private static String lastTenDigits(String number) {
        String digits = number.replaceAll("\\D", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }
}
