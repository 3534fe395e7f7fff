/*
 * Stand-in for the ad network's server (not rebuilt here): the ad SDK's fixed
 * https://server.eltetor.com endpoints, on this machine. The runs name this machine for that host
 * (jdk.net.hosts.file: stubs/server/hosts) and trust the certificate the build makes
 * (target/adserver, javax.net.ssl.trustStore), so the SDK's requests go out unchanged; the stand-in
 * serves TLS on port 443 (system property ads.server.port moves it).
 * POST mediation-adapter/init answers an app whose Authorization carries the known API key (system
 * property ads.server.apiKey) with its configuration (can_continue, timeouts, log level,
 * measurement flag) and any other key with 401. Tests and the start run it; the app never starts it.
 */
package server;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;

import fi.iki.elonen.NanoHTTPD;

public final class AdServerStandIn extends NanoHTTPD {
    private final List<JSONObject> requests = new CopyOnWriteArrayList<>();

    public AdServerStandIn() {
        super(Integer.getInteger("ads.server.port", 443));
    }

    public AdServerStandIn startServer() throws IOException {
        try (FileInputStream in = new FileInputStream(System.getProperty("ads.server.keystore", "target/adserver/keystore.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, "changeit".toCharArray());
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, "changeit".toCharArray());
            makeSecure(makeSSLSocketFactory(keys, managers), null);
        } catch (Exception e) {
            throw new IOException("Ad server stand-in key store", e);
        }
        start(SOCKET_READ_TIMEOUT, true);
        return this;
    }

    /** The JSON bodies of the requests received so far, in order. */
    public List<JSONObject> getRequests() {
        return requests;
    }

    private static Response json(Response.Status status, JSONObject body) {
        return newFixedLengthResponse(status, "application/json", body.toString());
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            Map<String, String> files = new HashMap<>();
            if (session.getMethod() == Method.POST) session.parseBody(files);
            JSONObject request = files.containsKey("postData") ? new JSONObject(files.get("postData")) : new JSONObject();
            requests.add(request);
            String key = System.getProperty("ads.server.apiKey", "");
            boolean known = !key.isEmpty() && ("Bearer " + key).equals(session.getHeaders().get("authorization"));
            switch (session.getMethod() + " " + session.getUri()) {
                case "POST /mediation-adapter/init":
                    if (!known) return json(Response.Status.UNAUTHORIZED, new JSONObject().put("error", "Unknown API key"));
                    return json(Response.Status.OK, new JSONObject().put("can_continue", true).put("datadog", 2).put("omsdk", true)
                        .put("timeouts", new JSONObject().put("load", 5000).put("read", 5000).put("max", 10000)));
                default:
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Not found");
            }
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", e.toString());
        }
    }
}
