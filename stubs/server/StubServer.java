/*
 * Stand-in for the app's own server (AppContext.HOST) and for its picture, video and upload hosts,
 * none of which can be had here. In memory, bound to loopback port 80 (the port the app's URLs
 * imply); stubs/hosts points the app's host names here through -Djdk.net.hosts.file. Each area of
 * the app registers its paths in its own *Routes class. Start alone: see README.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {

    /** One path of the app's server: returns the object sent back as JSON. */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    /** A request: the form or multipart fields, and the uploaded files by field name. */
    public static class Req {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();

        Req(String path) {
            this.path = path;
        }

        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    /** The app's key (AppConfig.KEY) and the salt LoginFragment signs with. */
    public static final String KEY = "WXB_APP_KEY";
    public static final String SALT = "YOUR_SIGN_SALT";
    /** The picture and video hosts: they serve FILES at /key. */
    public static final String IMG_PREFIX = "http://images.example/";
    public static final String VIDEO_PREFIX = "http://videos.example/";

    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    private static final Map<String, List<Map<String, Object>>> TABLES = new ConcurrentHashMap<>();
    /** Stored uploads by key; the picture and video hosts serve them at /key. */
    public static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger(1000);
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        // seeded once: a start after stop() keeps what is stored
        if (ROUTES.isEmpty()) {
            // seed/*.json: each an object of tables, each table an array of rows
            try (DirectoryStream<Path> files = Files.newDirectoryStream(
                    Paths.get(System.getProperty("stub.seed", "stubs/server/seed")), "*.json")) {
                for (Path file : files) {
                    JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                    for (String name : seed.keySet()) {
                        for (Object row : seed.getJSONArray(name)) {
                            table(name).add(new LinkedHashMap<>((JSONObject) row));
                        }
                    }
                }
            }
            AccountRoutes.register();
            UploadRoutes.register();
            MainRoutes.register();
            LogRoutes.register();
            RingRoutes.register();
            TaskRoutes.register();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        server.createContext("/", StubServer::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    /** Closes the port, as a server that is down. */
    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in server on loopback port 80");
    }

    public static void route(String path, Route route) {
        ROUTES.put(path, route);
    }

    public static synchronized List<Map<String, Object>> table(String name) {
        return TABLES.computeIfAbsent(name, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    /** The first row of a table whose field equals the value, or null. */
    public static Map<String, Object> find(String table, String field, Object value) {
        for (Map<String, Object> row : table(table)) {
            if (String.valueOf(row.get(field)).equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    /** All rows of a table whose field equals the value. */
    public static List<Map<String, Object>> where(String table, String field, Object value) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            if (String.valueOf(row.get(field)).equals(String.valueOf(value))) {
                rows.add(row);
            }
        }
        return rows;
    }

    public static String nextId() {
        return String.valueOf(IDS.incrementAndGet());
    }

    /** A success answer ("0000") with the given name/value pairs. */
    public static Map<String, Object> ok(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "0000");
        m.put("message", "成功");
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            m.put(String.valueOf(pairs[i]), pairs[i + 1]);
        }
        return m;
    }

    public static Map<String, Object> fail(String code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        return m;
    }

    /** Refusal unless sign is the MD5 of the joined parts, as the app signs. */
    public static boolean signed(Req req, String... parts) {
        return KEY.equals(req.p("key")) && md5(String.join("", parts)).equals(req.p("sign"));
    }

    public static Map<String, Object> badSign() {
        return fail("1001", "签名错误");
    }

    public static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Upload keys joined by "," as images (image, thumb) on the picture host. */
    public static List<Map<String, Object>> images(String keys) {
        List<Map<String, Object>> images = new ArrayList<>();
        for (String key : keys.split(",")) {
            if (!key.isEmpty()) {
                Map<String, Object> image = new LinkedHashMap<>();
                image.put("image", IMG_PREFIX + key);
                image.put("thumb", IMG_PREFIX + key);
                images.add(image);
            }
        }
        return images;
    }

    /** A stored file's size as the app shows it ("1.2M", "3.4K"). */
    public static String size(byte[] file) {
        long n = file == null ? 0 : file.length;
        if (n >= 1024 * 1024) {
            return String.format("%.1fM", n / 1024f / 1024f);
        }
        return String.format("%.1fK", n / 1024f);
    }

    /** One page of rows: page is 1-based. */
    public static <T> List<T> page(List<T> rows, String page, String count) {
        int p = page.isEmpty() ? 1 : Integer.parseInt(page);
        int c = count.isEmpty() ? rows.size() : Integer.parseInt(count);
        int from = Math.min(rows.size(), (p - 1) * c);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + c)));
    }

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            Route route = ROUTES.get(path);
            if (route != null) {
                Req req = new Req(path);
                parseForm(ex.getRequestURI().getRawQuery(), req);
                byte[] in = readAll(ex.getRequestBody());
                String ct = ex.getRequestHeaders().getFirst("Content-Type");
                if (ct != null && ct.startsWith("multipart/form-data")) {
                    parseMultipart(in, ct.substring(ct.indexOf("boundary=") + 9), req);
                } else {
                    parseForm(new String(in, StandardCharsets.UTF_8), req);
                }
                body = JSON.toJSONString(route.handle(req)).getBytes(StandardCharsets.UTF_8);
            } else {
                body = FILES.get(path.substring(1));
                type = "application/octet-stream";
                if (body == null) {
                    status = 404;
                    body = new byte[0];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Req req) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                req.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void parseMultipart(byte[] in, String boundary, Req req) {
        String text = new String(in, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary.replace("\"", ""))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.contains("name=\"")) {
                continue;
            }
            String headers = part.substring(0, head);
            int ns = headers.indexOf("name=\"") + 6;
            String name = headers.substring(ns, headers.indexOf('"', ns));
            String value = part.substring(head + 4, part.length() - 2);
            if (headers.contains("filename=")) {
                req.files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                req.params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }
}
