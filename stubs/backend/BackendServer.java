// Stand-in for the app's backend (the ad settings, the hot apps list and the device API), which
// cannot be had. Run: java stubs/backend/BackendServer.java 8089 stubs/backend/data
// or from code: BackendServer.start(8089, dataDir), stopped with stop(0) on the returned server.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens on 127.0.0.1 and answers:
 * GET /changads/team?idgame=G&platform=P&app=A with the file ads-P-G-A.json of the data folder
 * (404 when there is none, 400 when a parameter is missing or not plain letters and digits);
 * GET /app/push/ads?key=ok with the file hotapps.json (any other key 403);
 * POST /api/Device/TurnOffDevice?deviceId=D with a BaseResponse about device D (400 when D is empty).
 */
public class BackendServer {

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java BackendServer.java <port> <data folder>");
            System.exit(2);
        }
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("backend stand-in on http://127.0.0.1:" + args[0] + "/");
    }

    public static HttpServer start(int port, final File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, dataDir);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, File dataDir) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());

        if (path.equals("/changads/team")) {
            if (!method.equals("GET")) {
                send(exchange, 405, "{\"message\":\"GET only\"}");
                return;
            }
            String platform = query.get("platform");
            String idgame = query.get("idgame");
            String app = query.get("app");
            if (!plain(platform) || !plain(idgame) || !plain(app)) {
                send(exchange, 400, "{\"message\":\"idgame, platform and app are required\"}");
                return;
            }
            sendFile(exchange, new File(dataDir, "ads-" + platform + "-" + idgame + "-" + app + ".json"));
        } else if (path.equals("/app/push/ads")) {
            if (!method.equals("GET")) {
                send(exchange, 405, "{\"message\":\"GET only\"}");
                return;
            }
            if (!"ok".equals(query.get("key"))) {
                send(exchange, 403, "{\"status\":403,\"message\":\"unknown key\"}");
                return;
            }
            sendFile(exchange, new File(dataDir, "hotapps.json"));
        } else if (path.equals("/api/Device/TurnOffDevice")) {
            if (!method.equals("POST")) {
                send(exchange, 405, baseResponse(405, false, "POST only"));
                return;
            }
            String deviceId = query.get("deviceId");
            if (deviceId == null || deviceId.trim().isEmpty()) {
                send(exchange, 400, baseResponse(400, false, "deviceId is required"));
                return;
            }
            send(exchange, 200, baseResponse(200, true, "Device " + deviceId + " turned off"));
        } else {
            send(exchange, 404, "{\"message\":\"not found\"}");
        }
    }

    private static boolean plain(String value) {
        return value != null && value.matches("[A-Za-z0-9_]+");
    }

    private static String baseResponse(int code, boolean status, String message) {
        return "{\"code\":" + code + ",\"status\":" + status + ",\"message\":\"" + escape(message) + "\"}";
    }

    private static String escape(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return query;
    }

    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "{\"message\":\"no such document\"}");
            return;
        }
        send(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        send(exchange, code, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
