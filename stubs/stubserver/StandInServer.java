// Stand-in for the outside servers of the maker's mediation SDK, which are not rebuilt here: its config-file host, its analytics endpoint and the Liftoff (Vungle) bid endpoint, on one port of this machine.
package stubserver;

import com.google.android.gms.ads.StubAdConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * start() binds a free port on 127.0.0.1 and sets the system properties that the SDK reads for its
 * base addresses (mediation.configBaseUrl, mediation.analyticsBaseUrl, mediation.liftoffBaseUrl) to
 * "http://127.0.0.1:PORT/"; stop() stops the server and clears them. Routes:
 * <ul>
 * <li>GET /remote-config-orchestration-sdk/android/NAME: the file NAME of the folder named by the
 * system property stubs.server.configDir; 404 when the property is unset or the file is missing.
 * <li>POST /v1/sdklog: a JSON array of events; answers 200 "{}". Each body is kept: in memory
 * (received()) and, when the system property stubs.server.received names a folder, there as
 * sdklog-001.json, sdklog-002.json, ... A body that is no JSON array gets 400.
 * <li>POST /bid: an OpenRTB bid request; answers one bid for its first imp at the price of the
 * system property stubs.server.bidPrice (default 1.0), whose markup is a placeholder; 204 (no bid)
 * when the request has no imp or stubs.ads.fill is "none". A body that is no JSON object gets 400.
 * <li>anything else: 404.
 * </ul>
 */
public final class StandInServer {
    private static final String[] BASE_URL_PROPERTIES = {
            "mediation.configBaseUrl", "mediation.analyticsBaseUrl", "mediation.liftoffBaseUrl"};
    private static final String CONFIG_PATH = "/remote-config-orchestration-sdk/android/";
    private static final String PLACEHOLDER_MARKUP = "<html><body>Ad</body></html>";

    private static final List<String> RECEIVED = new ArrayList<>();
    private static HttpServer server;

    private StandInServer() {
    }

    /** Starts the server unless it runs already; the bodies received before are forgotten. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        synchronized (RECEIVED) {
            RECEIVED.clear();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", StandInServer::handle);
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        for (String property : BASE_URL_PROPERTIES) {
            System.setProperty(property, base);
        }
    }

    public static synchronized void stop() {
        if (server == null) {
            return;
        }
        server.stop(0);
        server = null;
        for (String property : BASE_URL_PROPERTIES) {
            System.clearProperty(property);
        }
    }

    /** The bodies POST /v1/sdklog received since start, oldest first. */
    public static List<String> received() {
        synchronized (RECEIVED) {
            return new ArrayList<>(RECEIVED);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if (method.equals("GET") && path.startsWith(CONFIG_PATH)) {
                configFile(exchange, path.substring(CONFIG_PATH.length()));
            } else if (method.equals("POST") && path.equals("/v1/sdklog")) {
                sdkLog(exchange);
            } else if (method.equals("POST") && path.equals("/bid")) {
                bid(exchange);
            } else {
                answer(exchange, 404, null, null);
            }
        } finally {
            exchange.close();
        }
    }

    private static void configFile(HttpExchange exchange, String name) throws IOException {
        String folder = System.getProperty("stubs.server.configDir");
        File file = folder == null || name.isEmpty() || name.contains("/") ? null : new File(folder, name);
        if (file == null || !file.isFile()) {
            answer(exchange, 404, null, null);
            return;
        }
        answer(exchange, 200, "text/plain; charset=utf-8", Files.readAllBytes(file.toPath()));
    }

    private static void sdkLog(HttpExchange exchange) throws IOException {
        String body = read(exchange);
        JsonElement events = parse(body);
        if (events == null || !events.isJsonArray()) {
            answer(exchange, 400, null, null);
            return;
        }
        int number;
        synchronized (RECEIVED) {
            RECEIVED.add(body);
            number = RECEIVED.size();
        }
        String folder = System.getProperty("stubs.server.received");
        if (folder != null) {
            Path dir = Files.createDirectories(Paths.get(folder));
            Files.writeString(dir.resolve(String.format("sdklog-%03d.json", number)), body);
        }
        answer(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
    }

    private static void bid(HttpExchange exchange) throws IOException {
        JsonElement parsed = parse(read(exchange));
        if (parsed == null || !parsed.isJsonObject()) {
            answer(exchange, 400, null, null);
            return;
        }
        JsonObject request = parsed.getAsJsonObject();
        JsonArray imps = request.has("imp") && request.get("imp").isJsonArray() ? request.getAsJsonArray("imp") : null;
        if (!StubAdConfig.fills() || imps == null || imps.isEmpty() || !imps.get(0).isJsonObject()) {
            answer(exchange, 204, null, null);
            return;
        }
        JsonObject bid = new JsonObject();
        bid.addProperty("id", UUID.randomUUID().toString());
        bid.addProperty("impid", text(imps.get(0).getAsJsonObject(), "id"));
        bid.addProperty("price", Double.parseDouble(System.getProperty("stubs.server.bidPrice", "1.0")));
        bid.addProperty("adm", PLACEHOLDER_MARKUP);
        JsonArray bids = new JsonArray();
        bids.add(bid);
        JsonObject seatBid = new JsonObject();
        seatBid.add("bid", bids);
        seatBid.addProperty("seat", "liftoff");
        JsonArray seatBids = new JsonArray();
        seatBids.add(seatBid);
        JsonObject response = new JsonObject();
        response.addProperty("id", text(request, "id"));
        response.add("seatbid", seatBids);
        response.addProperty("bidid", UUID.randomUUID().toString());
        response.addProperty("cur", "USD");
        answer(exchange, 200, "application/json", response.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The string value of key, or "" when it is missing or not a plain value. */
    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
    }

    /** The JSON of text, or null when it is not JSON. */
    private static JsonElement parse(String text) {
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String read(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void answer(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body;
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            exchange.getResponseBody().write(bytes);
        }
    }
}
