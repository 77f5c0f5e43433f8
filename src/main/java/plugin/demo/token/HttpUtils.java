/*
 * Sends one JSON POST to the token endpoint and returns the response body as text. isTest picks
 * between two endpoints, and a system property can override both. Any connection, HTTP or I/O
 * failure leaves as an exception to the caller.
 */
package plugin.demo.token;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Asks the Reapal token service for a pay token.
 */
public class HttpUtils {
    /**
     * Used when isTest is false; TEST_TOKEN_URL is used when it is true.
     */
    private static final String TOKEN_URL = "https://api.reapal.com/mobile/token";
    private static final String TEST_TOKEN_URL = "https://testapi.reapal.com/mobile/token";

    /**
     * Posts the merchant id and the params as JSON and returns the service's answer. The system
     * property reapal.token.url, when set, replaces the service's URL.
     */
    public static String executeToken(Map<String, String> params, String merchantId, boolean isTest) throws Exception {
        // The property wins even when isTest is true, which lets the tests send every request to
        // their local TokenService.
        String url = System.getProperty("reapal.token.url", isTest ? TEST_TOKEN_URL : TOKEN_URL);
        // The body has the shape {"merchant_id": id, "data": {params as string pairs}}.
        JSONObject body = new JSONObject().put("merchant_id", merchantId).put("data", new JSONObject(params));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Both limits are 10 seconds, so an unreachable service ends in an exception rather
            // than a hang.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            // HttpURLConnection throws here when the status is 4xx or 5xx, so only successful
            // answers are returned.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    answer.write(buffer, 0, n);
                }
            }
            // The body is decoded as UTF-8 whatever charset the response header names.
            return answer.toString("UTF-8");
        } finally {
            // Runs on both success and failure, so the connection is released either way.
            connection.disconnect();
        }
    }
}
