/*
 * Stand-in for the game server (not rebuilt here): the store endpoints the app calls, on this
 * machine at API_URL (localhost, port 8090 unless the system property game.server.port says
 * otherwise). It creates purchase transactions (GET iap/google), validates a receipt once per
 * transaction it created (POST iap/v2/google; an unknown transaction is 400 "notFound", a second
 * validation 400 "alreadyProcessed"), takes purchase logs (POST iap/log) and registers players
 * (POST auth/register/mobile) whose request carries the cas-sig signature made with the API secret
 * (system property game.server.apiSecret; a wrong or missing signature is 401 "badSignature").
 * Tests and the start command run it; the app never starts it.
 */
package server;

import org.json.JSONObject;

import org.apache.commons.codec.binary.Hex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import fi.iki.elonen.NanoHTTPD;

public final class GameServerStandIn extends NanoHTTPD {
    private final Map<String, Boolean> transactions = new ConcurrentHashMap<>();
    private final Set<String> logs = ConcurrentHashMap.newKeySet();
    private final AtomicInteger next = new AtomicInteger();

    public GameServerStandIn() {
        super("localhost", Integer.getInteger("game.server.port", 8090));
    }

    public GameServerStandIn startServer() throws IOException {
        start(SOCKET_READ_TIMEOUT, true);
        return this;
    }

    /** The purchase log messages received so far. */
    public Set<String> getLogs() {
        return logs;
    }

    private static Response json(Response.Status status, JSONObject body) {
        return newFixedLengthResponse(status, "application/json", body.toString());
    }

    /** HMAC-SHA256 (hex) of "index&&key&&value&&..." over the sorted keys, then the secret. */
    private static String sign(JSONObject message, String secret) throws Exception {
        List<String> keys = new ArrayList<>();
        message.keys().forEachRemaining(keys::add);
        Collections.sort(keys);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) text.append(i).append("&&").append(keys.get(i)).append("&&").append(message.getString(keys.get(i))).append("&&");
        text.append(secret);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return new String(Hex.encodeHex(mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))));
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            Map<String, String> files = new HashMap<>();
            if (session.getMethod() == Method.POST) session.parseBody(files);
            switch (session.getMethod() + " " + session.getUri()) {
                case "GET /iap/google": {
                    String id = "tx-" + next.incrementAndGet();
                    transactions.put(id, false);
                    return json(Response.Status.OK, new JSONObject().put("transactionId", id)
                        .put("itemId", session.getParms().get("itemId")).put("receiverId", session.getParms().get("receiverId")));
                }
                case "POST /iap/v2/google": {
                    String id = new JSONObject(files.get("postData")).optString("transactionId");
                    Boolean validated = transactions.get(id);
                    if (validated == null) return json(Response.Status.BAD_REQUEST, new JSONObject().put("code", "notFound"));
                    if (validated) return json(Response.Status.BAD_REQUEST, new JSONObject().put("code", "alreadyProcessed"));
                    transactions.put(id, true);
                    return json(Response.Status.OK, new JSONObject().put("transactionId", id));
                }
                case "POST /auth/register/mobile": {
                    JSONObject request = new JSONObject(files.get("postData"));
                    String secret = System.getProperty("game.server.apiSecret", "");
                    if (secret.isEmpty() || !sign(request, secret).equals(session.getHeaders().get("cas-sig"))) {
                        return json(Response.Status.UNAUTHORIZED, new JSONObject().put("code", "badSignature"));
                    }
                    String id = "u-" + next.incrementAndGet();
                    JSONObject profile = new JSONObject().put("id", id).put("isVip", false).put("level", 1)
                        .put("username", new JSONObject().put("name", request.optString("username")));
                    return json(Response.Status.OK, new JSONObject().put("token", "token-" + id).put("userData", new JSONObject()
                        .put("profile", profile).put("affiliateId", request.optString("affiliateId"))
                        .put("analytics", new JSONObject().put("userId", id).put("sessionId", "session-" + id))
                        .put("settings", new JSONObject())));
                }
                case "POST /iap/log":
                    logs.add(session.getParms().get("message"));
                    return newFixedLengthResponse(Response.Status.NO_CONTENT, "text/plain", "");
                default:
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Not found");
            }
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", e.toString());
        }
    }
}
