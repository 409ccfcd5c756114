/*
 * Replacement for the farm-account web service that the app talks to through app.net.ApiService
 * (the real service can't be had): a small working server on the JDK's com.sun.net.httpserver and
 * Gson, keeping everything in memory. It holds farms, users, tokens, the 13 synced tables of each
 * farm, the deletions and the avatars, and answers under http://127.0.0.1:<port>/api/.
 *
 * Start it with `java farmserver.FarmServer <port>` (Gson on the class path), or from a test with
 * new FarmServer().start(0), and point the app at it with -Dfarm.api.url=<getBaseUrl()>.
 * Every refusal is a 401 with {"message": ...}, since the app shows the server's message only for
 * 401; a missing or revoked token gets {"message":"Unauthenticated."}. The subscription answer is
 * always unpaid: nothing here makes a farm paid, only test code can.
 */
package farmserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class FarmServer {

    /** The synced tables, named as in the request paths and in the deletions answer. */
    public static final List<String> TABLES = Arrays.asList(
            "diseases", "expense_categories", "income_categories", "feed_names", "feeds",
            "reduced_feeds", "flocks", "reduced_flocks", "eggs", "reduced_eggs", "incomes",
            "expenses", "medications");

    private static final String UNAUTHENTICATED = "Unauthenticated.";

    private final Gson gson = new Gson();
    final Map<String, Farm> farms = new LinkedHashMap<>();
    /** Users by lower-cased email. */
    private final Map<String, User> users = new LinkedHashMap<>();
    /** Live tokens to the lower-cased email of their user. */
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    /** One counter for every change; its value is the sync marker handed to the app. */
    private long sequence;
    private int nextFarmId = 1;
    private int avatarCount;
    /** How many records a first-sync download page holds at most. */
    int pageSize = 100;
    private HttpServer server;

    static class Farm {
        String id, name, country, contact, currency, expiry, subscriptionToken;
        boolean paid;
        final Map<String, Map<String, Row>> tables = new HashMap<>();
        final List<Deletion> deletions = new ArrayList<>();
    }

    private static class User {
        String name, email, password, farmId, role, permissions, status, avatar;
        boolean superUser;
    }

    private static class Row {
        final JsonObject data;
        final long seq;

        Row(JsonObject data, long seq) {
            this.data = data;
            this.seq = seq;
        }
    }

    private static class Deletion {
        final String table, uid;
        final long seq;

        Deletion(String table, String uid, long seq) {
            this.table = table;
            this.uid = uid;
            this.seq = seq;
        }
    }

    private static class Answer {
        final int code;
        final String type;
        final byte[] body;

        Answer(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        FarmServer farmServer = new FarmServer();
        farmServer.start(port);
        System.out.println("Farm server listening at " + farmServer.getBaseUrl());
        System.out.println("Point the app at it with -Dfarm.api.url=" + farmServer.getBaseUrl());
    }

    /**
     * Starts listening on 127.0.0.1; port 0 picks a free port. Returns the port in use.
     */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/api/", this::handle);
        server.start();
        return getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the farm.api.url setting, ending with "/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/api/";
    }

    // ---- hooks for test code (not reachable over HTTP) ----

    /** Deletes a record on the server, as another install would, and logs the deletion. */
    public synchronized void addDeletion(String farmId, String table, String uid) {
        Farm farm = farm(farmId);
        rows(farm, table).remove(uid);
        farm.deletions.add(new Deletion(table, uid, ++sequence));
    }

    /** A copy of a stored record, or null. */
    public synchronized JsonObject getRecord(String farmId, String table, String uid) {
        Row row = rows(farm(farmId), table).get(uid);
        return row == null ? null : row.data.deepCopy();
    }

    public synchronized int countRecords(String farmId, String table) {
        return rows(farm(farmId), table).size();
    }

    /**
     * Creates a farm and its owner, a super user, as the register call does. The owner's currency
     * becomes the farm's. Returns the farm id.
     */
    public synchronized String createAccount(String name, String email, String password, String farmName,
                                             String country, String contact, String currency) {
        Farm farm = new Farm();
        farm.id = String.valueOf(nextFarmId++);
        farm.name = farmName;
        farm.country = country;
        farm.contact = contact;
        farm.currency = currency;
        for (String table : TABLES) {
            farm.tables.put(table, new LinkedHashMap<>());
        }
        farms.put(farm.id, farm);
        User user = newUser(farm.id, name, email, password, "owner", "");
        user.superUser = true;
        return farm.id;
    }

    /** Adds a user who is not the owner, e.g. role "manager" with a permissions string. */
    public synchronized void addUser(String farmId, String name, String email, String password, String role,
                                     String permissions) {
        newUser(farm(farmId).id, name, email, password, role, permissions);
    }

    public synchronized String getFarmIdOf(String email) {
        User user = users.get(email.toLowerCase(Locale.ROOT));
        return user == null ? null : user.farmId;
    }

    /** The stored avatar for a path answered by the avatar upload, or null. */
    public synchronized byte[] getAvatar(String path) {
        return avatars.get(path);
    }

    /** Whether a token (with or without "Bearer ") is live. */
    public synchronized boolean isTokenActive(String token) {
        return token != null && tokens.containsKey(token.replaceFirst("^Bearer ", ""));
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath().substring("/api/".length());
            synchronized (this) {
                answer = route(exchange, exchange.getRequestMethod(), path, body);
            }
        } catch (RuntimeException e) {
            answer = message(400, "Bad request: " + e.getMessage());
        }
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        exchange.sendResponseHeaders(answer.code, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
        exchange.close();
    }

    private Answer route(HttpExchange exchange, String method, String path, byte[] body) {
        if (method.equals("POST") && path.equals("login")) {
            return login(form(new String(body, StandardCharsets.UTF_8)));
        }
        if (method.equals("POST") && path.equals("register")) {
            return register(form(new String(body, StandardCharsets.UTF_8)));
        }
        if (method.equals("GET") && path.startsWith("avatars/")) {
            byte[] picture = avatars.get(path);
            return picture == null ? message(404, "Not found.") : new Answer(200, "application/octet-stream", picture);
        }

        String token = exchange.getRequestHeaders().getFirst("Authorization");
        token = token == null ? null : token.replaceFirst("^Bearer ", "");
        User user = token == null || !tokens.containsKey(token) ? null : users.get(tokens.get(token));
        if (user == null) {
            return message(401, UNAUTHENTICATED);
        }
        Farm farm = farms.get(user.farmId);

        if (method.equals("POST") && path.equals("logout")) {
            tokens.remove(token);
            return message(200, "Logged out.");
        }
        if (method.equals("GET") && path.equals("account")) {
            return json(profile(user, null));
        }
        if (method.equals("POST") && path.equals("subscription/check")) {
            return json(profile(user, null));
        }
        if (method.equals("PUT") && path.equals("subscription")) {
            JsonObject settings = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            if (user.superUser && !blank(text(settings, "currency_code"))) {
                farm.currency = text(settings, "currency_code");
            }
            // The store token is kept, but it never makes the farm paid.
            farm.subscriptionToken = text(settings, "subscription_token");
            return json(profile(user, null));
        }
        if (method.equals("POST") && path.equals("avatar")) {
            return avatar(user, exchange.getRequestHeaders().getFirst("Content-Type"), body);
        }
        if (method.equals("GET") && path.equals("deletions")) {
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            if (!ownFarm(user, query.get("farm_id"))) {
                return message(401, "This farm is not yours.");
            }
            return deletions(farm, query.get("last_delete"));
        }
        int slash = path.indexOf('/');
        String table = slash < 0 ? path : path.substring(0, slash);
        if (method.equals("POST") && TABLES.contains(table)) {
            if (path.equals(table + "/upload")) {
                return upload(farm, table, new String(body, StandardCharsets.UTF_8));
            }
            if (path.equals(table + "/download")) {
                Map<String, String> fields = form(new String(body, StandardCharsets.UTF_8));
                if (!ownFarm(user, fields.get("farm_id"))) {
                    return message(401, "This farm is not yours.");
                }
                return download(farm, table, fields);
            }
        }
        return message(404, "Not found.");
    }

    private Answer login(Map<String, String> fields) {
        String email = fields.get("email"), password = fields.get("password");
        if (blank(email) || blank(password)) {
            return message(401, "The email and password are required.");
        }
        User user = users.get(email.trim().toLowerCase(Locale.ROOT));
        if (user == null || !user.password.equals(password)) {
            return message(401, "These credentials do not match our records.");
        }
        return json(profile(user, newToken(user)));
    }

    private Answer register(Map<String, String> fields) {
        String name = fields.get("name"), email = fields.get("email"), password = fields.get("password");
        String farmName = fields.get("farm_name");
        if (blank(name) || blank(email) || blank(password) || blank(farmName)) {
            return message(401, "The name, email, password and farm name are required.");
        }
        if (users.containsKey(email.trim().toLowerCase(Locale.ROOT))) {
            return message(401, "The email has already been taken.");
        }
        createAccount(name, email.trim(), password, farmName, fields.get("country"), fields.get("contact"),
                fields.get("currency"));
        User user = users.get(email.trim().toLowerCase(Locale.ROOT));
        return json(profile(user, newToken(user)));
    }

    /**
     * Stores each record by its uid and answers [{"id":uid,"synced":true}, ...]; an element
     * without a uid is answered with synced false.
     */
    private Answer upload(Farm farm, String table, String body) {
        JsonArray records = JsonParser.parseString(body).getAsJsonArray();
        JsonArray results = new JsonArray();
        for (JsonElement element : records) {
            JsonObject result = new JsonObject();
            String uid = element.isJsonObject() ? text(element.getAsJsonObject(), "uid") : null;
            result.addProperty("id", uid);
            if (!blank(uid)) {
                rows(farm, table).put(uid, new Row(element.getAsJsonObject(), ++sequence));
                result.addProperty("synced", true);
            } else {
                result.addProperty("synced", false);
            }
            results.add(result);
        }
        return json(results);
    }

    /**
     * Answers the records changed after the last_sync marker, leaving out on a first sync the
     * uids listed in ids (those the app already holds). A first sync is paged: each page is one
     * request, and the app's id list grows by the page it stored, so the next request continues.
     * Later syncs send no ids and get every change in one page. last_sync is the marker to send
     * next time; the app keeps it only from the page marked complete.
     */
    private Answer download(Farm farm, String table, Map<String, String> fields) {
        long marker = number(fields.get("last_sync"));
        boolean firstSync = "true".equals(fields.get("first_sync"));
        Set<String> held = new HashSet<>();
        if (firstSync && !blank(fields.get("ids"))) {
            held.addAll(Arrays.asList(fields.get("ids").split(",")));
        }
        List<Row> pending = new ArrayList<>();
        for (Map.Entry<String, Row> entry : rows(farm, table).entrySet()) {
            if (entry.getValue().seq > marker && !held.contains(entry.getKey())) {
                pending.add(entry.getValue());
            }
        }
        pending.sort((a, b) -> Long.compare(a.seq, b.seq));
        int size = firstSync ? Math.min(pageSize, pending.size()) : pending.size();
        JsonArray data = new JsonArray();
        for (Row row : pending.subList(0, size)) {
            data.add(row.data);
        }
        boolean complete = size == pending.size();
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        answer.addProperty("last_sync", String.valueOf(complete || size == 0 ? sequence : pending.get(size - 1).seq));
        answer.addProperty("complete", complete);
        return json(answer);
    }

    /** Every table's deletions after the last_delete marker, each as {"uid": ...}. */
    private Answer deletions(Farm farm, String lastDelete) {
        long marker = number(lastDelete);
        JsonObject answer = new JsonObject();
        for (String table : TABLES) {
            answer.add(table, new JsonArray());
        }
        for (Deletion deletion : farm.deletions) {
            if (deletion.seq > marker) {
                JsonObject record = new JsonObject();
                record.addProperty("uid", deletion.uid);
                answer.getAsJsonArray(deletion.table).add(record);
            }
        }
        answer.addProperty("last_delete", String.valueOf(sequence));
        return json(answer);
    }

    /** Keeps the multipart part "picture" and answers {"avatar": its relative path}. */
    private Answer avatar(User user, String contentType, byte[] body) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return message(401, "The picture is required.");
        }
        String delimiter = "--" + contentType.substring(at + "boundary=".length()).replace("\"", "").trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int pos = text.indexOf(delimiter);
        while (pos >= 0 && !text.startsWith("--", pos + delimiter.length())) {
            int start = pos + delimiter.length() + 2;
            int next = text.indexOf("\r\n" + delimiter, start);
            if (next < 0) {
                break;
            }
            String part = text.substring(start, next);
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd >= 0 && part.substring(0, headerEnd).contains("name=\"picture\"")) {
                String headers = part.substring(0, headerEnd);
                int name = headers.indexOf("filename=\"");
                String fileName = name < 0 ? "" : headers.substring(name + 10, headers.indexOf('"', name + 10));
                int dot = fileName.lastIndexOf('.');
                String extension = dot < 0 ? "" : fileName.substring(dot + 1).replaceAll("[^A-Za-z0-9]", "");
                String path = "avatars/farm" + user.farmId + "-" + (++avatarCount)
                        + (extension.isEmpty() ? "" : "." + extension);
                avatars.put(path, part.substring(headerEnd + 4).getBytes(StandardCharsets.ISO_8859_1));
                user.avatar = path;
                JsonObject answer = new JsonObject();
                answer.addProperty("avatar", path);
                return json(answer);
            }
            pos = next + 2;
        }
        return message(401, "The picture is required.");
    }

    /**
     * The farm account as the app's FarmProfile reads it; token is added for log-in and sign-up.
     */
    private JsonObject profile(User user, String token) {
        Farm farm = farms.get(user.farmId);
        JsonObject profile = new JsonObject();
        profile.addProperty("farm_id", farm.id);
        profile.addProperty("farm_name", farm.name);
        profile.addProperty("farm_contact", farm.contact);
        profile.addProperty("farm_country", farm.country);
        profile.addProperty("default_currency", farm.currency);
        profile.addProperty("user_name", user.name);
        profile.addProperty("user_email", user.email);
        profile.addProperty("user_status", user.status);
        profile.addProperty("user_avatar", user.avatar);
        profile.addProperty("user_role", user.role);
        profile.addProperty("user_permissions", user.permissions);
        profile.addProperty("super_user", user.superUser);
        profile.addProperty("subscription_status", farm.expiry == null ? ""
                : (farm.paid ? "Active" : "Not active") + "_____" + farm.expiry);
        profile.addProperty("subscription_active", farm.paid);
        if (token != null) {
            profile.addProperty("token", token);
        }
        return profile;
    }

    // ---- helpers ----

    private User newUser(String farmId, String name, String email, String password, String role,
                         String permissions) {
        User user = new User();
        user.farmId = farmId;
        user.name = name;
        user.email = email;
        user.password = password;
        user.role = role;
        user.permissions = permissions;
        user.status = "Active";
        users.put(email.toLowerCase(Locale.ROOT), user);
        return user;
    }

    private String newToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.email.toLowerCase(Locale.ROOT));
        return token;
    }

    private Farm farm(String farmId) {
        Farm farm = farms.get(farmId);
        if (farm == null) {
            throw new IllegalArgumentException("No farm " + farmId);
        }
        return farm;
    }

    private static Map<String, Row> rows(Farm farm, String table) {
        Map<String, Row> rows = farm.tables.get(table);
        if (rows == null) {
            throw new IllegalArgumentException("No table " + table);
        }
        return rows;
    }

    /** A farm id that is sent must be the user's own; none means the user's farm. */
    private static boolean ownFarm(User user, String farmId) {
        return blank(farmId) || farmId.equals(user.farmId);
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return fields;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static String text(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static long number(String marker) {
        try {
            return blank(marker) ? 0 : Long.parseLong(marker.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private Answer json(JsonElement element) {
        return new Answer(200, "application/json", gson.toJson(element).getBytes(StandardCharsets.UTF_8));
    }

    private Answer message(int code, String message) {
        JsonObject object = new JsonObject();
        object.addProperty("message", message);
        return new Answer(code, "application/json", gson.toJson(object).getBytes(StandardCharsets.UTF_8));
    }
}
