/*
 * Stand-in for the app's portal server (the maker's web portal, which cannot be had here).
 * A small loopback HTTP server that answers the calls the app makes (login, whitelists, unassigned
 * devices, stores and coolers, smart device types, associations, asset and cooler info), computing
 * every answer from a JSON data file (stubs/data/portal.json) and the request. Tokens issued and
 * associations recorded live in the server instance, so a fresh server starts clean.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public final class PortalServer {

    /** Column order of the whitelist / unassigned device tables (the app reads them by index). */
    private static final String[] DEVICE_COLUMNS = {"SmartDeviceId", "SmartDeviceTypeId", "SerialNumber", "MacAddress",
            "IBeaconUuid", "IBeaconMajor", "IBeaconMinor", "EddystoneUid", "EddystoneNameSpace", "EddystoneURL",
            "PrimarySASToken", "SecondarySASToken", "DefaultPassword",
            "PasswordGroup1", "PasswordGroup2", "PasswordGroup3", "PasswordGroup4", "PasswordGroup5"};
    private static final Set<String> NUMERIC_DEVICE_COLUMNS = Set.of("SmartDeviceId", "SmartDeviceTypeId", "IBeaconMajor", "IBeaconMinor");
    private static final String[] STORE_TEXT = {"storeName", "latitude", "longitude", "address", "country", "email", "phone", "storeOutletCode"};
    private static final String[] COOLER_TEXT = {"coolerId", "coolerType", "controllerId", "controllerType", "tagId", "tagType",
            "tagTypeFileName", "tagTypeSTMFileName", "technicalId", "status"};
    private static final String[] COOLER_NUMBERS = {"referenceLatitude", "referenceLongitude", "currentLatitude", "currentLongitude"};

    /** One association made through association/add in this run. */
    private record Association(String coolerId, String macAddress, String serialNumber, int smartDeviceId,
                               String associatedOn, Instant recordedAt, int userId) {}

    private record Reply(int status, String contentType, String body) {}

    /** A refused request (status + short text). */
    private static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        Refused(int status, String message) { super(message); this.status = status; }
    }

    private interface Handler { Reply handle(Map<String, String> params, JsonObject user); }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject data;
    private final int pageSize;
    private final HttpServer server;
    private final ExecutorService pool;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();                 // bdToken -> user
    private final Map<String, Association> associations = new LinkedHashMap<>();    // COOLERID -> association

    private PortalServer(int port, JsonObject data) throws IOException {
        this.data = data;
        this.pageSize = data.has("pageSize") ? data.get("pageSize").getAsInt() : 2;
        if (pageSize < 1) throw new IllegalArgumentException("pageSize must be at least 1");
        routes.put("controllers/mobilev2/bd/login2", this::login);
        routes.put("controllers/mobilev2/info/sollatekffmb_whitelistdevice", (p, u) -> deviceTable(p, "ffmbWhitelist"));
        // the whole whitelist, the FFMB devices included: the app keeps both in one table
        routes.put("controllers/mobilev2/info/whitelistdevice", (p, u) -> deviceTable(p, "ffmbWhitelist", "whitelist"));
        routes.put("controllers/mobilev2/info/unassigneddevice2", this::unassignedDevices);
        routes.put("controllers/mobilev2/info/bd", this::stores);
        routes.put("controllers/smartdevicetype.ashx", (p, u) -> list(p, objects("smartDeviceTypes")));
        routes.put("controllers/mobilev2/association/add", this::associate);
        routes.put("controllers/assetinfo.ashx", this::assets);
        routes.put("controllers/coolerinfo.ashx", this::coolerInfo);

        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "portal-stand-in");
            t.setDaemon(true);
            return t;
        });
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(pool);
        server.createContext("/", this::exchange);
        server.start();
    }

    // ---------------------------------------------------------------- public API

    /** Binds 127.0.0.1:port (0 = any free port), loads the JSON data file and starts answering. */
    public static PortalServer start(int port, String dataFile) {
        try (Reader in = Files.newBufferedReader(Path.of(dataFile), StandardCharsets.UTF_8)) {
            return new PortalServer(port, JsonParser.parseReader(in).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException("portal stand-in: cannot start with " + dataFile, e);
        }
    }

    /** Port from system property portal.port (default 0), data from portal.data; sets portal.url. */
    public static PortalServer startFromSettings() {
        PortalServer s = start(Integer.getInteger("portal.port", 0), System.getProperty("portal.data", "stubs/data/portal.json"));
        System.setProperty("portal.url", s.baseUrl());
        return s;
    }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public int port() { return server.getAddress().getPort(); }

    /** Associations recorded in this run: cooler id -> device MAC address. */
    public synchronized Map<String, String> associations() {
        return associations.values().stream().collect(Collectors.toMap(Association::coolerId, Association::macAddress,
                (a, b) -> b, LinkedHashMap::new));
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String method = ex.getRequestMethod();
            if (!method.equals("GET") && !method.equals("POST")) throw new Refused(405, "Method not allowed");
            Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            parseForm(ex.getRequestURI().getRawQuery(), params);
            if (method.equals("POST")) parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "").toLowerCase();
            reply = route(path, params);
        } catch (Refused r) {
            reply = new Reply(r.status, "text/plain; charset=utf-8", r.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain; charset=utf-8", "Server error: " + e);
        }
        byte[] body = reply.body().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.contentType());
        ex.sendResponseHeaders(reply.status(), body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized Reply route(String path, Map<String, String> params) {
        Handler handler = routes.get(path);
        if (handler == null) throw new Refused(404, "Not found: /" + path);
        JsonObject user = null;
        if (!path.endsWith("/login2")) {
            user = tokens.get(params.getOrDefault("bdToken", ""));
            if (user == null) throw new Refused(401, "Invalid or expired bdToken");
        }
        return handler.handle(params, user);
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private Reply json(JsonElement body) { return new Reply(200, "application/json; charset=utf-8", gson.toJson(body)); }

    private Reply outcome(boolean success, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("message", message);
        return json(o);
    }

    // ---------------------------------------------------------------- endpoints

    private Reply login(Map<String, String> p, JsonObject ignored) {
        String name = p.getOrDefault("bdId", ""), password = p.getOrDefault("password", "");
        JsonObject user = objects("users").stream().filter(u -> text(u, "userName").equalsIgnoreCase(name)).findFirst().orElse(null);
        if (name.isEmpty() || user == null || !text(user, "password").equals(password))
            throw new Refused(401, "Invalid user name or password");
        if (flag(user, "disabled")) return outcome(false, "The account '" + text(user, "userName") + "' is disabled");

        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = HexFormat.of().formatHex(bytes);
        tokens.put(token, user);

        JsonArray configs = new JsonArray();
        for (JsonObject c : objects("smartDeviceTypeConfig")) {
            JsonObject out = c.deepCopy();
            out.addProperty("LatestFirmware", text(c, "LatestFirmware"));     // the app Float.parseFloat's a string
            if (!(c.get("SmartDeviceTypeConfig") instanceof JsonObject)) out.add("SmartDeviceTypeConfig", new JsonObject());
            configs.add(out);
        }
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("userId", user.get("userId").getAsInt());
        o.addProperty("bdToken", token);
        o.addProperty("HasConfigurationModule", flag(user, "hasConfigurationModule"));
        o.addProperty("isLimitLocation", flag(user, "isLimitLocation"));
        o.add("smartDeviceTypeConfig", configs);
        o.addProperty("InstallationAndroidAppVersion", number(data, "installationAndroidAppVersion").intValue());
        o.addProperty("InstallationAndroidAppVersionMustUpdate", flag(data, "installationAndroidAppVersionMustUpdate"));
        return json(o);
    }

    /** Whitelists: {"pageCount":N,"whitelist":[[header],[row]...]}. */
    private Reply deviceTable(Map<String, String> p, String... listKeys) {
        List<JsonObject> devices = new ArrayList<>();
        for (String key : listKeys) devices.addAll(objects(key));
        JsonObject o = new JsonObject();
        o.addProperty("pageCount", pageCount(devices.size()));
        o.add("whitelist", table(page(devices, intParam(p, "PageNumber", 1))));
        return json(o);
    }

    /** Unassigned devices (those no cooler holds), plus the ids of devices associated since lastSentOn. */
    private Reply unassignedDevices(Map<String, String> p, JsonObject user) {
        Set<String> taken = associatedMacs();
        List<JsonObject> free = objects("unassignedDevices").stream()
                .filter(d -> !taken.contains(text(d, "MacAddress").toUpperCase())).toList();
        Instant since = parseTime(p.get("lastSentOn"));
        JsonArray linked = new JsonArray();
        for (Association a : associations.values())
            if (!a.recordedAt().isBefore(since) && a.smartDeviceId() != 0) linked.add(a.smartDeviceId());
        JsonObject o = new JsonObject();
        o.addProperty("pageCount", pageCount(free.size()));
        o.add("devices", table(page(free, intParam(p, "pageNumber", 1))));
        o.add("linkedDevices", linked);
        o.addProperty("sentOn", Instant.now().toString());
        return json(o);
    }

    /** The stores of the token's user with their coolers (associations of this run included). */
    private Reply stores(Map<String, String> p, JsonObject user) {
        List<JsonObject> mine = storesOf(user);
        JsonArray stores = new JsonArray();
        for (JsonObject s : page(mine, intParam(p, "pageNumber", 1))) {
            JsonObject out = new JsonObject();
            out.addProperty("storeId", text(s, "storeId"));
            for (String k : STORE_TEXT) out.addProperty(k, text(s, k));
            JsonArray coolers = new JsonArray();
            for (JsonObject c : objects(s, "coolers")) {
                JsonObject co = new JsonObject();
                co.addProperty("assetId", number(c, "assetId").intValue());
                for (String k : COOLER_TEXT) co.addProperty(k, text(c, k));
                for (String k : COOLER_NUMBERS) co.addProperty(k, number(c, k).doubleValue());
                co.addProperty("storeName", c.has("storeName") ? text(c, "storeName") : text(s, "storeName"));
                Association a = associations.get(text(c, "coolerId").toUpperCase());
                co.addProperty("serialNumber", a != null ? a.serialNumber() : text(c, "serialNumber"));
                co.addProperty("macAddress", a != null ? a.macAddress() : text(c, "macAddress"));
                coolers.add(co);
            }
            out.add("coolers", coolers);
            stores.add(out);
        }
        JsonObject o = new JsonObject();
        o.addProperty("recordCount", mine.size());
        o.addProperty("pageCount", pageCount(mine.size()));
        o.add("stores", stores);
        return json(o);
    }

    /** Links a cooler (of any store) to a known device; refused when either is unknown or already linked. */
    private Reply associate(Map<String, String> p, JsonObject user) {
        String coolerId = p.getOrDefault("CoolerId", "").trim(), mac = p.getOrDefault("MacAddress", "").trim();
        if (coolerId.isEmpty() || mac.isEmpty()) return outcome(false, "CoolerId and MacAddress are required");
        JsonObject cooler = allCoolers().stream().filter(c -> text(c, "coolerId").equalsIgnoreCase(coolerId)).findFirst().orElse(null);
        if (cooler == null) return outcome(false, "Unknown cooler " + coolerId);
        JsonObject device = allDevices().stream().filter(d -> text(d, "MacAddress").equalsIgnoreCase(mac)).findFirst().orElse(null);
        if (device == null) return outcome(false, "Unknown device " + mac);
        String id = text(cooler, "coolerId"), deviceMac = text(device, "MacAddress");
        String current = macOf(cooler);
        if (!current.isEmpty()) return outcome(false, "Cooler " + id + " is already associated with device " + current);
        for (JsonObject c : allCoolers())
            if (macOf(c).equalsIgnoreCase(deviceMac))
                return outcome(false, "Device " + deviceMac + " is already associated with cooler " + text(c, "coolerId"));
        associations.put(id.toUpperCase(), new Association(id, deviceMac, text(device, "SerialNumber"),
                number(device, "SmartDeviceId").intValue(), p.getOrDefault("associatedOn", ""), Instant.now(),
                user.get("userId").getAsInt()));
        return outcome(true, "Cooler " + id + " associated with device " + text(device, "SerialNumber") + " (" + deviceMac + ")");
    }

    /** Assets of the user's locations, filtered by locationId when given. */
    private Reply assets(Map<String, String> p, JsonObject user) {
        Set<Integer> locations = storesOf(user).stream().map(s -> number(s, "storeId").intValue()).collect(Collectors.toSet());
        Integer locationId = p.containsKey("locationId") ? intParam(p, "locationId", 0) : null;
        return list(p, objects("assets").stream().filter(a -> {
            int at = number(a, "LocationId").intValue();
            return locations.contains(at) && (locationId == null || locationId == at);
        }).toList());
    }

    /** Cooler info records of the user's assets, filtered by assetId when given. */
    private Reply coolerInfo(Map<String, String> p, JsonObject user) {
        Set<Integer> locations = storesOf(user).stream().map(s -> number(s, "storeId").intValue()).collect(Collectors.toSet());
        Set<Integer> assets = objects("assets").stream().filter(a -> locations.contains(number(a, "LocationId").intValue()))
                .map(a -> number(a, "AssetId").intValue()).collect(Collectors.toSet());
        Integer assetId = p.containsKey("assetId") ? intParam(p, "assetId", 0) : null;
        return list(p, objects("coolerInfo").stream().filter(r -> {
            int at = number(r, "AssetId").intValue();
            return assets.contains(at) && (assetId == null || assetId == at);
        }).toList());
    }

    /** The .ashx list answer: sorted by sort/dir, cut by start/limit (limit 0 = all). */
    private Reply list(Map<String, String> p, List<JsonObject> records) {
        String action = p.getOrDefault("action", "");
        if (!action.equalsIgnoreCase("list")) return outcome(false, "Unsupported action '" + action + "'");
        List<JsonObject> sorted = new ArrayList<>(records);
        String sort = p.getOrDefault("sort", "");
        if (!sort.isEmpty()) {
            Comparator<JsonObject> by = (a, b) -> compare(a.get(sort), b.get(sort));
            sorted.sort("DESC".equalsIgnoreCase(p.get("dir")) ? by.reversed() : by);
        }
        int start = Math.max(0, intParam(p, "start", 0)), limit = intParam(p, "limit", 0);
        int end = limit > 0 ? Math.min(sorted.size(), start + limit) : sorted.size();
        JsonArray out = new JsonArray();
        for (JsonObject r : sorted.subList(Math.min(start, end), end)) out.add(r.deepCopy());
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("records", out);
        o.addProperty("recordCount", sorted.size());
        return json(o);
    }

    // ---------------------------------------------------------------- data helpers

    private List<JsonObject> objects(String key) { return objects(data, key); }

    private static List<JsonObject> objects(JsonObject from, String key) {
        List<JsonObject> list = new ArrayList<>();
        if (from.get(key) instanceof JsonArray a) for (JsonElement e : a) list.add(e.getAsJsonObject());
        return list;
    }

    private List<JsonObject> storesOf(JsonObject user) {
        int userId = user.get("userId").getAsInt();
        return objects("stores").stream().filter(s -> number(s, "userId").intValue() == userId).toList();
    }

    private List<JsonObject> allCoolers() {
        List<JsonObject> coolers = new ArrayList<>();
        for (JsonObject s : objects("stores")) coolers.addAll(objects(s, "coolers"));
        return coolers;
    }

    private List<JsonObject> allDevices() {
        List<JsonObject> devices = new ArrayList<>(objects("ffmbWhitelist"));
        devices.addAll(objects("whitelist"));
        devices.addAll(objects("unassignedDevices"));
        return devices;
    }

    /** MAC of the device a cooler holds: from this run's associations, else from the data ("" when none). */
    private String macOf(JsonObject cooler) {
        Association a = associations.get(text(cooler, "coolerId").toUpperCase());
        return a != null ? a.macAddress() : text(cooler, "macAddress");
    }

    private Set<String> associatedMacs() {
        return allCoolers().stream().map(c -> macOf(c).toUpperCase()).filter(m -> !m.isEmpty()).collect(Collectors.toSet());
    }

    /** Header row + one row per device, DEVICE_COLUMNS order ("" / 0 for values the data leaves out). */
    private static JsonArray table(List<JsonObject> devices) {
        JsonArray rows = new JsonArray(), header = new JsonArray();
        for (String c : DEVICE_COLUMNS) header.add(c);
        rows.add(header);
        for (JsonObject d : devices) {
            JsonArray row = new JsonArray();
            for (String c : DEVICE_COLUMNS) {
                if (NUMERIC_DEVICE_COLUMNS.contains(c)) row.add(number(d, c).intValue());
                else row.add(text(d, c));
            }
            rows.add(row);
        }
        return rows;
    }

    private <T> List<T> page(List<T> all, int pageNumber) {
        long from = (long) (pageNumber - 1) * pageSize;
        if (pageNumber < 1 || from >= all.size()) return List.of();
        return all.subList((int) from, (int) Math.min(all.size(), from + pageSize));
    }

    private int pageCount(int n) { return (n + pageSize - 1) / pageSize; }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static Number number(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull() || text(o, key).isEmpty()) return 0;
        return e.getAsBigDecimal();
    }

    private static boolean flag(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    private static int intParam(Map<String, String> p, String name, int fallback) {
        String v = p.get(name);
        if (v == null || v.isBlank()) return fallback;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new Refused(400, "Parameter " + name + " is not a whole number: " + v);
        }
    }

    /** Numbers compare by value, everything else as text (case ignored); missing values first. */
    private static int compare(JsonElement a, JsonElement b) {
        boolean na = a == null || a.isJsonNull(), nb = b == null || b.isJsonNull();
        if (na || nb) return Boolean.compare(!na, !nb);
        if (a.isJsonPrimitive() && b.isJsonPrimitive() && a.getAsJsonPrimitive().isNumber() && b.getAsJsonPrimitive().isNumber())
            return a.getAsBigDecimal().compareTo(b.getAsBigDecimal());
        return String.CASE_INSENSITIVE_ORDER.compare(a.isJsonPrimitive() ? a.getAsString() : a.toString(),
                b.isJsonPrimitive() ? b.getAsString() : b.toString());
    }

    /** A sentOn text as this server writes it (ISO-8601 instant) or "yyyy-MM-dd HH:mm:ss[.SSS]" (UTC); else the epoch. */
    private static Instant parseTime(String text) {
        if (text == null || text.isBlank()) return Instant.EPOCH;
        try {
            return Instant.parse(text.trim());
        } catch (RuntimeException e) {
            try {
                return LocalDateTime.parse(text.trim(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss[.SSS]")).toInstant(ZoneOffset.UTC);
            } catch (RuntimeException e2) {
                return Instant.EPOCH;
            }
        }
    }
}
