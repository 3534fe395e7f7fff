/*
 * Stand-in for the game server (not rebuilt here): the store endpoints the app calls, on this
 * machine at API_URL (localhost, port 8090 unless the system property game.server.port says
 * otherwise). It creates purchase transactions (GET iap/google), validates a receipt once per
 * transaction it created (POST iap/v2/google; an unknown transaction is 400 "notFound", a second
 * validation 400 "alreadyProcessed") and takes purchase logs (POST iap/log). Tests and the start
 * command run it; the app never starts it.
 */
package server;

import org.json.JSONObject;

import java.io.IOException;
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
