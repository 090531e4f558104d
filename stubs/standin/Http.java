package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * Part of the stand-in servers (TideServer, WeatherServer): serves JSON answers on 127.0.0.1 at a
 * free port, each request on a thread of its own. Each route maps a request's query to its answer;
 * a route that throws answers 400.
 */
public final class Http {
    private Http() {
    }

    /** Starts a server for the routes and returns its base address, ending in "/". */
    public static String serve(Map<String, Function<Map<String, String>, String>> routes) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (Map.Entry<String, Function<Map<String, String>, String>> route : routes.entrySet()) {
            server.createContext("/" + route.getKey(), exchange -> {
                int code = 200;
                byte[] body;
                try {
                    body = route.getValue().apply(query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
                } catch (RuntimeException e) {
                    code = 400;
                    body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(code, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
        }
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }
}
