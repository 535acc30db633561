// Stand-in for the app's conversion backend (the API behind ApiManage, which can't be had here): a small JDK HTTP server on 127.0.0.1.
package converter.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers every path of the app's ApiService with JSON in the app's bean shapes, computed from
 * the request: the video switch, the action log, the ad slots held for one package, its own
 * conversion address with an appSecret and serverid it issues, the uploads, the polling, the
 * download address and the result's bytes, and the record and error-log calls (stored).
 * It converts nothing: the conversion engine is outside the app and is not rebuilt here, so a
 * result is the uploaded bytes under the target format's extension; an empty upload fails.
 *
 * Start alone: see README (c), or java -cp <classes>:<gson jar> converter.server.ConversionServer
 *   [--port 8090] [--package com.example.yihe.zhuanzhuandashi] [--ad android-startup-1=normal]... [--video-open 0|1]
 * In-process (tests, launcher): ConversionServer s = ConversionServer.start(0, pkg, slots, false);
 *   ApiManage.BASE_URL = s.url(); ... s.stop();
 */
public class ConversionServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String> TARGETS = new HashMap<>();

    static {
        String[] pairs = {"word", "docx", "txt", "txt", "pdf", "pdf", "excel", "xlsx", "ppt", "pptx",
                "html", "html", "img", "png", "cad", "dxf", "dwf", "dwf"};
        for (int i = 0; i < pairs.length; i += 2) {
            TARGETS.put(pairs[i], pairs[i + 1]);
        }
    }

    private static final class Part {
        final String filename;
        final byte[] data;

        Part(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    private static final class Result {
        final String name;
        final byte[] bytes;
        final String state;

        Result(String name, byte[] bytes, String state) {
            this.name = name;
            this.bytes = bytes;
            this.state = state;
        }
    }

    private final String appPackage;
    private final boolean videoOpen;
    private final List<Map<String, String>> adSlots = new CopyOnWriteArrayList<>();
    private final List<String> actionLog = new CopyOnWriteArrayList<>();
    private final Map<String, String> recordStatus = new ConcurrentHashMap<>();
    private final List<Map<String, String>> stored = new CopyOnWriteArrayList<>();
    private final Map<String, AtomicInteger> requests = new ConcurrentHashMap<>();
    private final Map<String, String> secrets = new ConcurrentHashMap<>();
    private final AtomicInteger serverIds = new AtomicInteger();
    private final Map<String, Result> results = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final HttpServer server;

    private ConversionServer(int port, String appPackage, List<String> slots, boolean videoOpen) throws IOException {
        this.appPackage = appPackage;
        this.videoOpen = videoOpen;
        for (String slot : slots) {
            String[] nameStatus = slot.split("=", 2);
            adSlots.add(map("name", nameStatus[0], "status", nameStatus.length > 1 ? nameStatus[1] : ""));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static ConversionServer start(int port, String appPackage, List<String> adSlots, boolean videoOpen) throws IOException {
        return new ConversionServer(port, appPackage, adSlots, videoOpen);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public List<String> actionLog() {
        return Collections.unmodifiableList(actionLog);
    }

    public Map<String, String> recordStatus() {
        return Collections.unmodifiableMap(recordStatus);
    }

    public int requests(String path) {
        AtomicInteger n = requests.get(path);
        return n == null ? 0 : n.get();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        requests.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
        String host = ex.getRequestHeaders().getFirst("Host");
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        Map<String, String> f = type != null && type.startsWith("application/x-www-form-urlencoded")
                ? form(new String(body, StandardCharsets.UTF_8)) : new HashMap<String, String>();
        Result r;
        switch (path) {
            case "/api/video/open":
                json(ex, 200, map("code", 1, "data", Collections.singletonList(map("is_ad", videoOpen ? "1" : "0"))));
                return;
            case "/api/action/log":
                actionLog.add(v(f, "package") + "|" + v(f, "type"));
                json(ex, 200, map("code", 1, "msg", "ok"));
                return;
            case "/api/ad/open":
                json(ex, 200, appPackage.equals(q.get("package")) ? map("code", 1, "data", adSlots)
                        : map("code", 0, "data", new ArrayList<Object>()));
                return;
            case "/api/service/address":
                String secret = randomKey();
                String serverId = String.valueOf(serverIds.incrementAndGet());
                secrets.put(secret, serverId);
                json(ex, 200, map("code", 1, "data", map("server", "http://" + host + "/convert",
                        "referer", "http://" + host + "/", "appSecret", secret, "serverid", serverId)));
                return;
            case "/convert/pollings":
                r = results.get(v(f, "file_key"));
                json(ex, 200, r == null ? map("success", false, "data", new ArrayList<Object>())
                        : map("success", true, "data", Collections.singletonList(map("state", r.state))));
                return;
            case "/api/ocr/upload":
                Part ocr = multipart(type, body).get("File");
                if (ocr == null) {
                    json(ex, 200, map("s", 0, "msg", "no File part"));
                } else {
                    String fileId = randomKey();
                    results.put(fileId, convert(ocr, "pdf2word", ""));
                    json(ex, 200, map("s", 1, "msg", fileId));
                }
                return;
            case "/api/ocr/check":
                r = results.get(v(f, "fileId"));
                json(ex, 200, r != null && r.state.equals("3") ? map("s", 1, "msg", "ok")
                        : map("s", 0, "msg", r == null ? "unknown fileId" : "conversion failed"));
                return;
            case "/api/file/down":
                String key = v(q, "file_key");
                r = results.get(key);
                json(ex, 200, r != null && r.state.equals("3")
                        ? map("code", 1, "data", map("url", "http://" + host + "/results/" + key + "/" + encode(r.name)))
                        : map("code", 0, "msg", r == null ? "unknown file_key" : "no result for this file"));
                return;
            case "/api/record/create":
            case "/api/record/down":
            case "/api/log/error":
                f.put("call", path);
                stored.add(f);
                json(ex, 200, map("code", 1, "msg", "ok"));
                return;
            case "/api/record/update":
                recordStatus.put(v(f, "file_key"), v(f, "status"));
                json(ex, 200, map("code", 1, "msg", "ok"));
                return;
            default:
                break;
        }
        if (path.equals("/convert") || path.startsWith("/convert/")) {
            json(ex, 200, upload(path.replaceFirst("^/convert/?", ""), multipart(type, body)));
        } else if (path.startsWith("/results/")) {
            String[] keyName = path.substring("/results/".length()).split("/", 2);
            r = results.get(keyName[0]);
            if (r != null && r.state.equals("3") && keyName.length == 2 && r.name.equals(keyName[1])) {
                send(ex, 200, "application/octet-stream", r.bytes);
            } else {
                send(ex, 404, "text/plain", "no such result".getBytes(StandardCharsets.UTF_8));
            }
        } else {
            json(ex, 404, map("code", 0, "msg", "no such path: " + path));
        }
    }

    /** upFile2: endpoint is "<group>/<op>"; the op is the handle type. */
    private Map<String, Object> upload(String endpoint, Map<String, Part> parts) {
        String[] groupOp = endpoint.split("/", -1);
        Part file = parts.get("file");
        if (file == null) {
            return map("success", false, "msg", "no file part");
        }
        if (!secrets.containsKey(text(parts, "AppSecret"))) {
            return map("success", false, "msg", "AppSecret not issued by this server");
        }
        if (groupOp.length != 2 || groupOp[0].isEmpty() || groupOp[1].isEmpty()) {
            return map("success", false, "msg", "no such conversion endpoint: /" + endpoint);
        }
        String key = randomKey();
        results.put(key, convert(file, groupOp[1], text(parts, "data_format")));
        return map("success", true, "file_key", key, "handle_type", groupOp[1]);
    }

    /** No engine here: the result is the uploaded bytes under the target extension. */
    private static Result convert(Part file, String op, String dataFormat) {
        int dot = file.filename.lastIndexOf('.');
        String base = dot < 0 ? file.filename : file.filename.substring(0, dot);
        String inExt = dot < 0 ? "" : file.filename.substring(dot + 1);
        String target = op.indexOf('2') < 0 ? "" : op.substring(op.lastIndexOf('2') + 1);
        String ext = !dataFormat.isEmpty() ? dataFormat
                : TARGETS.containsKey(target) ? TARGETS.get(target)
                : target.isEmpty() || target.equals("file") || target.equals("ver") ? inExt : target;
        String name = ext.isEmpty() ? base : base + "." + ext;
        return new Result(name, file.data, file.data.length == 0 ? "2" : "3");
    }

    private static Map<String, Part> multipart(String contentType, byte[] body) {
        Map<String, Part> parts = new HashMap<>();
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = contentType.substring(at + 9).split(";")[0].replace("\"", "").trim();
        byte[] dash = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.UTF_8);
        int p = indexOf(body, dash, 0);
        while (p >= 0 && p + dash.length + 2 <= body.length && body[p + dash.length] != '-') {
            int headStart = p + dash.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), headStart);
            int end = headEnd < 0 ? -1 : indexOf(body, next, headEnd + 4);
            if (end < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            String filename = attribute(head, "filename");
            parts.put(attribute(head, "name"), new Part(filename == null ? "" : filename,
                    Arrays.copyOfRange(body, headEnd + 4, end)));
            p = end + 2;
        }
        return parts;
    }

    private static String attribute(String head, String name) {
        Matcher m = Pattern.compile("(?i);\\s*" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static String text(Map<String, Part> parts, String name) {
        Part part = parts.get(name);
        return part == null ? "" : new String(part.data, StandardCharsets.UTF_8);
    }

    private static int indexOf(byte[] data, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (data[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Map<String, String> form(String encoded) throws UnsupportedEncodingException {
        Map<String, String> values = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            values.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return values;
    }

    private static String v(Map<String, String> values, String name) {
        String value = values.get(name);
        return value == null ? "" : value;
    }

    private static String encode(String name) throws UnsupportedEncodingException {
        return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
    }

    private static String randomKey() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> map(Object... keyValues) {
        Map<String, V> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], (V) keyValues[i + 1]);
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void json(HttpExchange ex, int code, Object answer) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = 8090;
        String appPackage = "com.example.yihe.zhuanzhuandashi";
        List<String> ads = new ArrayList<>();
        boolean videoOpen = false;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--port": port = Integer.parseInt(args[++i]); break;
                case "--package": appPackage = args[++i]; break;
                case "--ad": ads.add(args[++i]); break;
                case "--video-open": videoOpen = "1".equals(args[++i]); break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        ConversionServer server = start(port, appPackage, ads, videoOpen);
        System.out.println("Stand-in conversion server listening at " + server.url());
    }
}
