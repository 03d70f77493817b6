// Stands in for the analytics collector that com.seldetec.analytices.AnalyticesRequestUtils posts signed events to.
package servers;

import com.seldetec.analytices.AnalyticesSdkConfig;
import com.seldetec.analytices.AnalyticesUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AnalyticsCollector {
    public static final int PORT = 18762;
    /** The posts taken, each as its decoded parameters: event (JSON), game_id, sdk_version, sign. */
    public static final List<Map<String, String>> events = new CopyOnWriteArrayList<>();
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/collect", AnalyticsCollector::collect);
        server.start();
    }

    private static void collect(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = AccountServer.form(body);
        boolean ok = params.containsKey("event")
                && AnalyticesUtils.generateSign(body, AnalyticesSdkConfig.API_KEY).equals(params.get("sign"));
        // Posts are kept only in memory and never passed on, and this class never clears the list,
        // so it builds up across tests.
        if (ok) events.add(params);
        System.out.println("[AnalyticsCollector] " + (ok ? "took " : "refused ") + params);
        byte[] answer = (ok ? "ok" : "bad sign").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(ok ? 200 : 403, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }
}
