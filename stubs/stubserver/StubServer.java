/*
 * StubServer: a stand-in for the app's backend (users, image gallery) and its image-generation API,
 * which are not available here. It replaces them for runs and tests, keeps everything it is given
 * in memory and answers from that state.
 *
 * Serves, under http://127.0.0.1:<port>/rest-api/v1/ :
 *   GET  users/read?device_id=X         POST users/create        POST users/update
 *   GET  image-gallery/items/read?key=K
 *   POST images/text2img                POST images/fetch         GET  images/<id>-<n>.png
 * Images are plain PNGs drawn from the prompt's words (no fonts); prompts containing "nude",
 * "naked" or "nsfw" are flagged nsfw.
 *
 * Start it alone (JDK + Gson 2.8.5 only):
 *   javac -d /tmp/srvout -cp gson-2.8.5.jar stubs/stubserver/StubServer.java
 *   java -cp /tmp/srvout:gson-2.8.5.jar stubserver.StubServer 8080
 * It prints its base URL and runs until killed. Tests use new StubServer(0) ... stop().
 */
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

public class StubServer {
    private static final String BASE = "/rest-api/v1/";
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Set<String> UNSAFE = new HashSet<>(Arrays.asList("nude", "naked", "nsfw"));
    private static final Pattern PNG_PATH = Pattern.compile("images/(\\d+-\\d+)\\.png");

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Gson GSON = new Gson();

    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();    // by user id
    private int nextUserId = 1;
    private final Map<Integer, JsonObject> requests = new HashMap<>();      // text2img requests by id
    private int nextRequestId = 1;
    private final Map<Integer, JsonObject> results = new HashMap<>();       // fetch answers by id
    private final Map<String, byte[]> pngs = new HashMap<>();               // "<id>-<n>" -> PNG bytes
    private final List<JsonObject> gallery = new ArrayList<>();

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + BASE; }

    public void stop() { server.stop(0); executor.shutdown(); }

    /** The live stored record for this device id, or null. */
    public synchronized JsonObject user(String deviceId) {
        for (JsonObject u : users.values()) if (u.get("device_id").getAsString().equals(deviceId)) return u;
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (!path.startsWith(BASE)) { error(ex, 404, "not found"); return; }
            String route = path.substring(BASE.length());
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            Matcher png = PNG_PATH.matcher(route);
            if (method.equals("GET") && route.equals("users/read")) {
                JsonArray list = new JsonArray();
                synchronized (this) { JsonObject u = user(query.getOrDefault("device_id", "")); if (u != null) list.add(u.deepCopy()); }
                json(ex, 200, obj("users", list));
            } else if (method.equals("POST") && route.equals("users/create")) {
                json(ex, 200, createUser(body(ex)));
            } else if (method.equals("POST") && route.equals("users/update")) {
                json(ex, 200, updateUser(body(ex)));
            } else if (method.equals("GET") && route.equals("image-gallery/items/read")) {
                if (query.getOrDefault("key", "").isEmpty()) { error(ex, 401, "key is required"); return; }
                JsonArray images = new JsonArray();
                synchronized (this) { for (JsonObject g : gallery) images.add(g.deepCopy()); }
                json(ex, 200, obj("images", images));
            } else if (method.equals("POST") && route.equals("images/text2img")) {
                text2img(ex, body(ex));
            } else if (method.equals("POST") && route.equals("images/fetch")) {
                fetch(ex, body(ex));
            } else if (method.equals("GET") && png.matches()) {
                byte[] bytes;
                synchronized (this) { bytes = pngs.get(png.group(1)); }
                if (bytes == null) { error(ex, 404, "image not found"); return; }
                ex.getResponseHeaders().set("Content-Type", "image/png");
                send(ex, 200, bytes);
            } else {
                error(ex, 404, "not found");
            }
        } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
            error(ex, 400, "bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            error(ex, 500, "server error: " + e);
        } finally {
            ex.close();
        }
    }

    private synchronized JsonObject createUser(JsonObject in) {
        String deviceId = str(in, "device_id");
        if (deviceId.isEmpty() || user(deviceId) != null) return obj("message", "failed");
        JsonObject u = new JsonObject();
        u.addProperty("id", nextUserId++);
        copyUserFields(in, u);
        return success(u);
    }

    private synchronized JsonObject updateUser(JsonObject in) {
        JsonObject u = users.get(intOf(in, "id", 0));
        if (u == null) return obj("message", "failed");
        copyUserFields(in, u);
        return success(u);
    }

    private void copyUserFields(JsonObject in, JsonObject u) {
        for (String f : new String[] {"name", "email", "device_id"}) u.addProperty(f, str(in, f));
        u.addProperty("user_credits", intOf(in, "user_credits", 0));
        u.addProperty("daily_limit", intOf(in, "daily_limit", 0));
        u.addProperty("created", LocalDateTime.now(ZoneOffset.UTC).format(STAMP));
        users.put(u.get("id").getAsInt(), u);
    }

    private static JsonObject success(JsonObject u) {
        JsonObject out = u.deepCopy();
        out.addProperty("message", "success");
        return out;
    }

    private static JsonObject obj(String name, Object value) {
        JsonObject o = new JsonObject();
        o.add(name, GSON.toJsonTree(value));
        return o;
    }

    private void text2img(HttpExchange ex, JsonObject in) throws IOException {
        if (str(in, "key").isEmpty()) { error(ex, 400, "key is required"); return; }
        if (str(in, "prompt").isEmpty()) { error(ex, 400, "prompt is required"); return; }
        int width = intOf(in, "width", 512), height = intOf(in, "height", 512), samples = intOf(in, "samples", 1);
        if (width < 1 || width > 2048 || height < 1 || height > 2048) { error(ex, 400, "bad width or height"); return; }
        if (samples < 1 || samples > 10) { error(ex, 400, "bad samples"); return; }
        JsonObject req = obj("prompt", str(in, "prompt"));
        for (String f : new String[] {"model_id", "negative_prompt"}) req.addProperty(f, str(in, f));
        req.addProperty("width", width);
        req.addProperty("height", height);
        req.addProperty("samples", samples);
        JsonObject out = obj("status", "processing");
        synchronized (this) {
            out.addProperty("id", nextRequestId);
            requests.put(nextRequestId++, req);
        }
        json(ex, 200, out);
    }

    private void fetch(HttpExchange ex, JsonObject in) throws IOException {
        if (str(in, "key").isEmpty()) { error(ex, 400, "key is required"); return; }
        if (str(in, "id").isEmpty()) { error(ex, 400, "id is required"); return; }
        int id = intOf(in, "id", 0);
        JsonObject req, out;
        synchronized (this) { req = requests.get(id); }
        if (req == null) { error(ex, 404, "unknown id " + id); return; }
        synchronized (req) { // renders once per request without holding the server lock meanwhile
            synchronized (this) { out = results.get(id); }
            if (out == null) out = renderAll(id, req);
        }
        json(ex, 200, out);
    }

    private JsonObject renderAll(int id, JsonObject req) throws IOException {
        String prompt = req.get("prompt").getAsString();
        boolean nsfw = isUnsafe(prompt);
        JsonArray output = new JsonArray(), flags = new JsonArray();
        Map<String, byte[]> images = new LinkedHashMap<>();
        for (int n = 1; n <= req.get("samples").getAsInt(); n++) {
            images.put(id + "-" + n, render(prompt, req.get("width").getAsInt(), req.get("height").getAsInt(), n));
            output.add(baseUrl() + "images/" + id + "-" + n + ".png");
            flags.add(nsfw);
        }
        JsonObject out = obj("status", "success");
        out.addProperty("id", id);
        out.add("output", output);
        out.add("nsfw", flags);
        synchronized (this) {
            pngs.putAll(images);
            for (JsonElement url : output) {
                JsonObject item = obj("url", url.getAsString());
                item.addProperty("prompt", prompt);
                gallery.add(item);
            }
            results.put(id, out);
        }
        return out;
    }

    private static List<String> words(String text) {
        List<String> list = new ArrayList<>();
        for (String w : text.split("[^\\p{L}\\p{N}]+")) if (!w.isEmpty()) list.add(w);
        return list;
    }

    private static boolean isUnsafe(String prompt) {
        for (String w : words(prompt)) if (UNSAFE.contains(w.toLowerCase(Locale.ROOT))) return true;
        return false;
    }

    /** Background colour from the prompt's hash, one band per word coloured from the word's hash. */
    private static byte[] render(String prompt, int width, int height, int sample) throws IOException {
        float shift = sample * 0.13f;
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(colour(prompt.hashCode(), shift, 0.35f));
        g.fillRect(0, 0, width, height);
        List<String> words = words(prompt);
        int band = Math.max(1, height / (2 * words.size() + 1));
        for (int i = 0; i < words.size(); i++) {
            g.setColor(colour(words.get(i).toLowerCase(Locale.ROOT).hashCode(), shift, 0.8f));
            g.fillRect(0, band * (2 * i + 1), width, band);
        }
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        return bytes.toByteArray();
    }

    private static Color colour(int hash, float shift, float saturation) {
        float hue = ((hash & 0xffff) / 65536f + shift) % 1f;
        return Color.getHSBColor(hue, saturation, 0.55f + ((hash >>> 16) & 0xff) / 255f * 0.4f);
    }

    /** An int field sent as a number or a string such as "768"; def when absent. */
    private static int intOf(JsonObject o, String name, int def) {
        JsonElement e = o.get(name);
        if (e == null || e.isJsonNull()) return def;
        return e.getAsJsonPrimitive().isNumber() ? e.getAsInt() : Integer.parseInt(e.getAsString().trim());
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            JsonElement e = new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (!e.isJsonObject()) throw new JsonParseException("body must be a JSON object");
            return e.getAsJsonObject();
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void error(HttpExchange ex, int code, String message) throws IOException {
        JsonObject out = obj("status", "error");
        out.addProperty("message", message);
        json(ex, code, out);
    }

    private static void json(HttpExchange ex, int code, JsonObject body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json");
        send(ex, code, GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }
}
