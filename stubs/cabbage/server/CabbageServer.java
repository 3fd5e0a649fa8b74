/*
 * Stand-in for the Cabbage SDK's server, which can't be had here: a small HTTP server on loopback.
 * POST /login {channel_flag, access_token, openid} answers {user_id, channel_openid}, new ones for a
 * new token and the same again for a token it knows. POST /order answers the order's sdk_info,
 * signed with a secret of its own, and refuses an order without channel_openid. A refusal is
 * HTTP 400 with {error}.
 */
package cabbage.server;

import cabbage.ad.report.HuChiADMD5;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CabbageServer {
    private final HttpServer server;
    private final String secret = UUID.randomUUID().toString();
    private final Map<String, JSONObject> users = new HashMap<>();

    public CabbageServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/login", exchange -> answer(exchange, this::login));
        server.createContext("/order", exchange -> answer(exchange, this::order));
        server.start();
    }

    public String url() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private interface Call {
        JSONObject answer(JSONObject request) throws JSONException;
    }

    private synchronized void answer(HttpExchange exchange, Call call) throws IOException {
        int status = 200;
        JSONObject reply;
        try {
            reply = call.answer(new JSONObject(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        } catch (JSONException | IllegalArgumentException e) {
            status = 400;
            reply = new JSONObject(Collections.singletonMap("error", String.valueOf(e.getMessage())));
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject login(JSONObject request) throws JSONException {
        String token = request.getString("access_token");
        JSONObject user = users.get(token);
        if (user == null) {
            user = new JSONObject().put("user_id", 10001 + users.size())
                    .put("channel_openid", request.getString("channel_flag") + "_" + UUID.randomUUID());
            users.put(token, user);
        }
        return user;
    }

    private JSONObject order(JSONObject request) throws JSONException {
        String openid = request.optString("channel_openid");
        if (openid.isEmpty()) {
            throw new IllegalArgumentException("no channel_openid: log in first");
        }
        Map<String, Object> sdkInfo = new HashMap<>();
        sdkInfo.put("amount", request.getString("amount"));
        sdkInfo.put("accountId", openid);
        sdkInfo.put("cpOrderId", UUID.randomUUID().toString());
        sdkInfo.put("callbackInfo", request.getString("game_trade_no"));
        sdkInfo.put("notifyUrl", url() + "/notify");
        sdkInfo.put("sign", HuChiADMD5.md5(sdkInfo, secret));
        return new JSONObject(sdkInfo);
    }
}
