// Stand-in for the provider API that ApiManager calls (the app maker's server, which can't be had).
// It serves, on 127.0.0.1:
//   GET  /install?id=ID and /provider?id=ID -> {"code":N}: 2 for an id listed "restricted" in the
//        data file, 3 for one listed "extra", else 1 (the codes of SubscriptionItem.Status);
//   POST /sendtv/ID -> stores the body under ID; GET /sendtv/ID -> the stored body, 404 {} if none.
// The data file holds one "restricted ID" or "extra ID" a line ('#' starts a comment) and is read
// again on every request. Run: java stubs/apiserver/ApiServer.java [port] [data file]
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ApiServer {
    private final Path dataFile;
    private final Map<String, byte[]> shared = new ConcurrentHashMap<>();

    private ApiServer(Path dataFile) {
        this.dataFile = dataFile;
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port); stop it with stop(0). */
    public static HttpServer start(int port, Path dataFile) throws IOException {
        ApiServer api = new ApiServer(dataFile);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/install", api::status);
        server.createContext("/provider", api::status);
        server.createContext("/sendtv/", api::sendTv);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/apiserver/ids.txt");
        HttpServer server = start(port, data);
        System.out.println("API stand-in on http://127.0.0.1:" + server.getAddress().getPort() + " reading " + data);
    }

    private void status(HttpExchange exchange) throws IOException {
        String id = queryParam(exchange.getRequestURI().getRawQuery(), "id");
        if (id == null || id.isEmpty()) {
            send(exchange, 400, "{}");
            return;
        }
        send(exchange, 200, "{\"code\":" + codeOf(id) + "}");
    }

    private int codeOf(String id) throws IOException {
        int code = 1;
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            String[] parts = line.replaceAll("#.*", "").trim().split("\\s+");
            if (parts.length != 2 || !parts[1].equals(id)) continue;
            if (parts[0].equals("restricted")) return 2;
            if (parts[0].equals("extra")) code = 3;
        }
        return code;
    }

    private void sendTv(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/sendtv/".length());
        if ("POST".equals(exchange.getRequestMethod())) {
            shared.put(id, exchange.getRequestBody().readAllBytes());
            send(exchange, 200, "{}");
            return;
        }
        byte[] body = shared.get(id);
        if (body == null) {
            send(exchange, 404, "{}");
        } else {
            send(exchange, 200, body);
        }
    }

    private static String queryParam(String query, String name) {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        send(exchange, code, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
