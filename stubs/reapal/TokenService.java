package reapal;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the Reapal token service: a JDK HttpServer on a free port of this machine. A
 * request whose merchant_id, data.order_no and data.total_fee are there and not empty gets
 * result_code "0000" and a fresh token; any other gets result_code "3001" and a result_msg.
 */
public class TokenService {
    public static volatile String lastRequest;
    public static volatile String lastAnswer;
    private static HttpServer server;

    /** Starts the service once and returns its URL, for the property reapal.token.url. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/token", exchange -> {
                lastRequest = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                lastAnswer = answer(lastRequest).toString();
                byte[] bytes = lastAnswer.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            });
            server.start();
        }
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/token";
    }

    private static JsonObject answer(String request) {
        JsonObject answer = new JsonObject();
        JsonObject json = JsonParser.parseString(request).getAsJsonObject();
        JsonObject data = json.has("data") ? json.getAsJsonObject("data") : new JsonObject();
        String missing = empty(json, "merchant_id") ? "merchant_id"
                : empty(data, "order_no") ? "order_no" : empty(data, "total_fee") ? "total_fee" : null;
        if (missing == null) {
            answer.addProperty("result_code", "0000");
            answer.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        } else {
            answer.addProperty("result_code", "3001");
            answer.addProperty("result_msg", missing + " is empty");
        }
        return answer;
    }

    private static boolean empty(JsonObject json, String name) {
        return !json.has(name) || json.get(name).isJsonNull() || json.get(name).getAsString().isEmpty();
    }
}
