/*
 * Stand-in for outside code: it stands in for the app's backend server, its SMS gateway and its
 * object storage (Aliyun OSS). A small HTTP server on 127.0.0.1 (JDK HttpServer + Gson):
 * - POST /<name> for each model.Service call; the rules are in Routes.
 * - PUT /<key> stores the bytes, GET /<key> serves them (the OSS SDK's custom-domain form).
 * State lives in memory, seeded from /backend/seed.json on the class path.
 * Start: java backend.BackendServer [port]   (else system property "port", else 80)
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final Routes routes;
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        routes = new Routes(port());
        reset();
        http.start();
    }

    /** Starts on the given port (0 = a free one). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Reloads the seed: state and stored objects. */
    public synchronized void reset() {
        try (Reader r = new InputStreamReader(BackendServer.class.getResourceAsStream("/backend/seed.json"), UTF_8)) {
            JsonObject s = JsonParser.parseReader(r).getAsJsonObject();
            objects.clear();
            for (Map.Entry<String, JsonElement> e : s.remove("objects").getAsJsonObject().entrySet()) {
                objects.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
            }
            // a seeded child lists only what differs from the template
            for (JsonElement c : s.getAsJsonArray("children")) {
                for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("childTemplate").entrySet()) {
                    if (!c.getAsJsonObject().has(e.getKey())) c.getAsJsonObject().add(e.getKey(), e.getValue().deepCopy());
                }
            }
            routes.state = s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The live state; a test may change it (e.g. "now": "22:00" fixes the time of day). */
    public JsonObject state() {
        return routes.state;
    }

    /** The last SMS code sent to this phone, or null. */
    public synchronized String lastCode(String phone) {
        return Routes.str(routes.state.getAsJsonObject("codes"), phone);
    }

    /** A stored object, or null. */
    public byte[] object(String key) {
        return objects.get(key);
    }

    private void handle(HttpExchange ex) throws IOException {
        String key = ex.getRequestURI().getPath().substring(1);
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] out = new byte[0];
        String type = "application/json; charset=utf-8";
        int status = 200;
        switch (ex.getRequestMethod()) {
            case "POST":
                out = reply(key, new String(body, UTF_8)).getBytes(UTF_8);
                break;
            case "PUT":
                objects.put(key, body);
                break;
            case "GET":
                out = objects.getOrDefault(key, out);
                status = objects.containsKey(key) ? 200 : 404;
                String guess = URLConnection.guessContentTypeFromName(key);
                type = guess != null ? guess : "application/octet-stream";
                break;
            default:
                status = 405;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    /** The reply of a route: always HTTP 200, the JSON code tells success from refusal. */
    synchronized String reply(String route, String body) {
        JsonObject r;
        try {
            JsonObject q = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            r = routes.call(route, q);
        } catch (Routes.Refusal e) {
            r = Routes.obj("code", e.code, "msg", e.getMessage());
        } catch (RuntimeException e) {
            System.err.println("backend: " + route + ": " + e);
            r = Routes.obj("code", 400, "msg", "请求格式错误");
        }
        return GSON.toJson(r);
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("port", "80")));
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }
}
