// Server stand-in: a small HTTP server on 127.0.0.1 that serves what the app calls, on the data it loads
// from stubs/server/data and keeps in memory. Under baseUrl() ("http://127.0.0.1:PORT/v4/"): POST rpc
// (JSON-RPC 2.0, see Rpc), GET config/{appId} and config/{appId}/events/{eventId}, POST demo-requests,
// GET feed?q=&num= (see Feeds), POST uploads and GET uploads/{id}, GET images/{name}.png (a generated
// solid PNG), GET files/, rss/ and pages/ (data files). Also twitter/1.1/... for twitter4j (see Feeds)
// and Keen's POST /3.0/projects/{project}/events[/{collection}]. received(...) records what arrived.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StandInServer {

    private static final Pattern IMAGE = Pattern.compile("(?:-([0-9a-fA-F]{6}))?(?:-(\\d{1,4})x(\\d{1,4}))?(?:_[a-z]+)?\\.png$");

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "stand-in server");
        thread.setDaemon(true);
        return thread;
    });
    private final String root;
    private final Data data;
    private final Rpc rpc;
    private final Feeds feeds;
    private final Map<String, List<JsonNode>> received = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> uploadTypes = new HashMap<>();
    private final List<ObjectNode> demoRequests = new ArrayList<>();
    private int uploadCount;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        root = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        data = new Data(root + "v4/");
        rpc = new Rpc(data, this::record);
        feeds = new Feeds(data);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
    }

    /** Binds a free loopback port, loads the data and starts serving. */
    public static StandInServer start() {
        return start(0);
    }

    /** Binds the given loopback port (0: a free one), loads the data and starts serving. */
    public static StandInServer start(int port) {
        try {
            StandInServer server = new StandInServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A loopback port free now, to point the app at before its server starts. */
    public static int freePort() {
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The RPC and config base, for the system property server.url. */
    public String baseUrl() {
        return data.base;
    }

    /** twitter4j's REST base, for the system property twitter4j.restBaseURL. */
    public String twitterBaseUrl() {
        return root + "twitter/1.1/";
    }

    /** Keen's base URL (KeenClient.setBaseUrl): events go to /3.0/projects/{project}/events/{collection}. */
    public String keenBaseUrl() {
        return root.substring(0, root.length() - 1);
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /**
     * What arrived, in order: for an RPC method name the params array of each call; for a path (as after
     * the base, e.g. "demo-requests", "uploads", "config/confj9jxmu", "feed", "twitter/1.1/search/tweets.json",
     * "3.0/projects/{project}/events/{collection}") the JSON body, or the query parameters of a GET; under
     * "mail" the reset codes account.forgotPassword sent ({to, code}); under "{method}#device" the device id
     * each call of that method carried (null when none).
     */
    public List<JsonNode> received(String rpcMethodOrPath) {
        synchronized (received) {
            return new ArrayList<>(received.getOrDefault(rpcMethodOrPath, Collections.emptyList()));
        }
    }

    /** The password reset code account.forgotPassword made for the email (as if mailed), or null. */
    public String resetCode(String email) {
        synchronized (data) {
            return data.resetCodes.get(email.toLowerCase(java.util.Locale.ROOT));
        }
    }

    /** Bans the profile: its profile and attendees then carry isBanned. */
    public void ban(String profileId) {
        synchronized (data) {
            data.accounts.get(profileId).banned = true;
            data.members.values().stream().filter(m -> m.profileId.equals(profileId)).forEach(m -> m.banned = true);
        }
    }

    /** Closes sign-up (app.json "registration") to all but the invited emails. */
    public void closeRegistration(String... invited) {
        synchronized (data) {
            ObjectNode registration = data.app.putObject("registration").put("closed", true);
            for (String email : invited) {
                registration.withArray("invitations").add(email);
            }
        }
    }

    private void record(String key, JsonNode value) {
        synchronized (received) {
            received.computeIfAbsent(key, k -> new ArrayList<>()).add(value.deepCopy());
        }
    }

    // ---- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            route(exchange);
        } catch (Exception e) {
            ObjectNode error = data.json.createObjectNode().put("error", String.valueOf(e));
            send(exchange, 500, "application/json", data.json.writeValueAsBytes(error));
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String rest = path.startsWith("/v4/") ? path.substring(4) : path.substring(1);
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());

        // No OAuth Authorization header is read before these requests are recorded and answered,
        // while Twitter's 1.1 API rejects requests that are not signed, so a request the app signs
        // wrongly or not at all still gets an answer here.
        if (rest.startsWith("twitter/1.1/")) {
            Map<String, String> params = new LinkedHashMap<>(query);
            if (!method.equals("GET")) {
                params.putAll(form(new String(body, StandardCharsets.UTF_8)));
            }
            record(rest, data.json.valueToTree(params));
            json(ex, feeds.twitter(method, rest.substring("twitter/1.1/".length()), params));
            return;
        }
        // Keen events are accepted without checking a write key, either in the Authorization
        // header or as a query parameter, whereas Keen's API refuses event writes that lack a
        // valid key; a key the app sets wrongly therefore goes unnoticed here.
        if (rest.startsWith("3.0/projects/") && method.equals("POST")) {
            keen(ex, rest, body);
            return;
        }
        String[] parts = rest.split("/");
        switch (parts[0]) {
            case "rpc":
                if (!method.equals("POST")) {
                    break;
                }
                JsonNode request;
                try {
                    request = data.json.readTree(body);
                } catch (IOException e) {
                    request = null;
                }
                if (request == null || !(request.isObject() || request.isArray())) {
                    ObjectNode error = data.json.createObjectNode().put("jsonrpc", "2.0").putNull("id");
                    error.putObject("error").put("code", -32700).put("message", "Parse error");
                    json(ex, 200, error);
                    return;
                }
                json(ex, 200, rpc.handle(request, header(ex, "X-Api-Key"), header(ex, "X-Event-Id"),
                        header(ex, "X-Device-Id"), header(ex, "X-Signature-Key")));
                return;
            case "config":
                if (method.equals("GET")) {
                    record(rest, data.json.valueToTree(query));
                    config(ex, parts);
                    return;
                }
                break;
            case "demo-requests":
                if (method.equals("POST")) {
                    demoRequest(ex, rest, body);
                    return;
                }
                break;
            case "feed":
                if (method.equals("GET")) {
                    record(rest, data.json.valueToTree(query));
                    json(ex, feeds.feed(query.get("q"), Integer.parseInt(query.getOrDefault("num", "4"))));
                    return;
                }
                break;
            case "uploads":
                if (parts.length == 1 && (method.equals("POST") || method.equals("PUT"))) {
                    upload(ex, rest, body);
                    return;
                }
                if (parts.length == 2 && method.equals("GET")) {
                    byte[] bytes;
                    synchronized (uploads) {
                        bytes = uploads.get(parts[1]);
                    }
                    if (bytes != null) {
                        send(ex, 200, uploadTypes.get(parts[1]), bytes);
                        return;
                    }
                }
                break;
            case "images":
                if (method.equals("GET") && parts.length == 2) {
                    Matcher m = IMAGE.matcher(parts[1]);
                    if (m.find()) {
                        int color = m.group(1) != null ? Integer.parseInt(m.group(1), 16) : parts[1].hashCode() & 0xffffff;
                        int width = m.group(2) != null ? Integer.parseInt(m.group(2)) : 200;
                        int height = m.group(3) != null ? Integer.parseInt(m.group(3)) : 200;
                        send(ex, 200, "image/png", png(Math.max(1, width), Math.max(1, height), color));
                        return;
                    }
                }
                break;
            case "files":
            case "rss":
            case "pages":
                if (method.equals("GET") && dataFile(ex, rest)) {
                    return;
                }
                break;
            default:
                break;
        }
        json(ex, 404, data.json.createObjectNode().put("error", "Not found: " + method + " " + path));
    }

    private void config(HttpExchange ex, String[] parts) throws IOException {
        ObjectNode answer = data.json.createObjectNode();
        synchronized (data) {
            if (parts.length == 2 && parts[1].equals(data.appId)) {
                answer.set("data", data.app.path("config").deepCopy());
            } else if (parts.length == 4 && parts[1].equals(data.appId) && parts[2].equals("events")
                    && data.events.containsKey(parts[3])) {
                Data.Event event = data.events.get(parts[3]);
                ObjectNode config = answer.putObject("data");
                config.put("type", "event");
                config.set("features", event.features.deepCopy());
                config.set("card", event.card.deepCopy());
            } else {
                json(ex, 404, answer.put("error", "No config for " + String.join("/", parts)));
                return;
            }
        }
        json(ex, 200, answer);
    }

    private void demoRequest(HttpExchange ex, String rest, byte[] body) throws IOException {
        JsonNode request = data.json.readTree(body);
        if (request == null || !request.isObject()) {
            json(ex, 400, data.json.createObjectNode().put("error", "A JSON object is expected"));
            return;
        }
        record(rest, request);
        if (request.path("name").asText().isEmpty() || !request.path("email").asText().contains("@")) {
            json(ex, 400, data.json.createObjectNode().put("error", "name and email are required"));
            return;
        }
        ObjectNode stored = request.deepCopy();
        synchronized (demoRequests) {
            stored.put("id", "demo-" + (demoRequests.size() + 1));
            demoRequests.add(stored);
        }
        json(ex, 201, stored);
    }

    private void upload(HttpExchange ex, String rest, byte[] body) throws IOException {
        if (body.length == 0) {
            json(ex, 400, data.json.createObjectNode().put("error", "No bytes"));
            return;
        }
        String type = header(ex, "Content-Type");
        if (type == null || type.startsWith("application/octet-stream")) {
            type = sniff(body);
        }
        String id;
        synchronized (uploads) {
            id = "u" + (++uploadCount) + (type.equals("image/png") ? ".png" : type.equals("image/jpeg") ? ".jpg" : "");
            uploads.put(id, body);
            uploadTypes.put(id, type);
        }
        ObjectNode answer = data.json.createObjectNode().put("url", data.base + "uploads/" + id);
        record(rest, data.json.createObjectNode().put("contentType", type).put("size", body.length)
                .put("url", answer.path("url").asText()));
        json(ex, 201, answer);
    }

    private static String sniff(byte[] bytes) {
        if (bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P') {
            return "image/png";
        }
        if (bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    /** Keen: one event to a collection, or a batch {collection: [events]}; answered as Keen does. */
    private void keen(HttpExchange ex, String rest, byte[] body) throws IOException {
        JsonNode events = data.json.readTree(body);
        if (events == null || !events.isObject()) {
            json(ex, 400, data.json.createObjectNode().put("message", "Invalid JSON").put("error_code", "InvalidEventError"));
            return;
        }
        String[] parts = rest.split("/");
        if (parts.length == 5) {
            record(rest, events);
            json(ex, 201, data.json.createObjectNode().put("created", true));
            return;
        }
        ObjectNode answer = data.json.createObjectNode();
        events.fields().forEachRemaining(collection -> {
            for (JsonNode event : collection.getValue()) {
                record(rest + "/" + collection.getKey(), event);
                // Each event in a batch is recorded and marked {"success": true} without any
                // validation, while Keen reports a failure with an error object for each event it
                // rejects.
                answer.withArray(collection.getKey()).addObject().put("success", true);
            }
        });
        json(ex, 200, answer);
    }

    private boolean dataFile(HttpExchange ex, String rest) throws IOException {
        Path file = data.dir.resolve(rest).normalize();
        if (!file.startsWith(data.dir) || !Files.isRegularFile(file)) {
            return false;
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".xml") ? "application/rss+xml"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
        byte[] bytes = Files.readAllBytes(file);
        if (type.startsWith("text/") || type.endsWith("xml")) {
            bytes = data.fill(new String(bytes, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
        }
        send(ex, 200, type, bytes);
        return true;
    }

    /** A solid PNG, written by hand (no AWT). */
    static byte[] png(int width, int height, int rgb) throws IOException {
        width = Math.min(width, 2048);
        height = Math.min(height, 2048);
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + 3 * width];
            for (int x = 0; x < width; x++) {
                row[1 + 3 * x] = (byte) (rgb >> 16);
                row[2 + 3 * x] = (byte) (rgb >> 8);
                row[3 + 3 * x] = (byte) rgb;
            }
            for (int y = 0; y < height; y++) {
                z.write(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] content) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(content);
        out.write(ByteBuffer.allocate(4).putInt(content.length).array());
        out.write(name);
        out.write(content);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static String header(HttpExchange ex, String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> result = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return result;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            result.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return result;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private void json(HttpExchange ex, Feeds.Reply reply) throws IOException {
        json(ex, reply.status, reply.body);
    }

    private void json(HttpExchange ex, int status, JsonNode body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", data.json.writeValueAsBytes(body));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
