// Stand-in for the game's order server: plain HTTP on loopback. It answers .../create_adv_rw with
// a new order id that it remembers, and .../confirm_adv_rw with success once for each known order.
// It prints every request it gets, and keeps those of confirm_adv_rw.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class GameServer {
    /** The bodies that confirm_adv_rw received, in order. */
    public final List<JSONObject> confirms = Collections.synchronizedList(new ArrayList<>());
    /** Order id to whether it is confirmed. */
    private final Map<String, Boolean> orders = new HashMap<>();
    private final HttpServer server;

    /** Binds 127.0.0.1 at the port given, 0 for a free one, and starts. */
    public GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base that the host property UNISDK_JF_GAS3_URL takes. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/gas3/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        System.out.println("[game server] " + path + " " + body);
        int status = 200;
        String answer;
        try {
            JSONObject request = new JSONObject(body);
            if (path.endsWith("/create_adv_rw")) {
                answer = create();
            } else if (path.endsWith("/confirm_adv_rw")) {
                confirms.add(request);
                answer = confirm(request.optString("orderid"));
            } else {
                status = 404;
                answer = "{\"code\":404,\"msg\":\"no such api\"}";
            }
        } catch (JSONException e) {
            status = 400;
            answer = "{\"code\":400,\"msg\":\"body is not JSON\"}";
        }
        System.out.println("[game server] -> " + status + " " + answer);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String create() throws JSONException {
        String orderId = UUID.randomUUID().toString().replace("-", "");
        orders.put(orderId, false);
        return new JSONObject().put("code", 200).put("orderid", orderId).toString();
    }

    private synchronized String confirm(String orderId) throws JSONException {
        if (!Boolean.FALSE.equals(orders.get(orderId))) {
            return new JSONObject().put("code", 410).put("msg", "unknown or already confirmed order").toString();
        }
        orders.put(orderId, true);
        return new JSONObject().put("code", 200).put("orderid", orderId).toString();
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
