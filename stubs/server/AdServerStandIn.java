/*
 * Stand-in for the ad network's server (not rebuilt here): the ad SDK's fixed
 * https://server.eltetor.com endpoints, on this machine. The runs name this machine for that host
 * (jdk.net.hosts.file: stubs/server/hosts) and trust the certificate the build makes
 * (target/adserver, javax.net.ssl.trustStore), so the SDK's requests go out unchanged; the stand-in
 * serves TLS on port 443 (system property ads.server.port moves it).
 * POST mediation-adapter/init answers an app whose Authorization carries the known API key (system
 * property ads.server.apiKey) with its configuration (can_continue, timeouts, log level,
 * measurement flag) and any other key with 401. POST vast/ad answers an ad request for a known ad
 * unit (system property ads.server.adUnits, comma-separated) with the URL of a VAST document it
 * serves (GET vast/<request>.xml), and an unknown one with 204. It also serves the ad player page at
 * https://cdn.videoplayer.example/video-player/VASTPlayer.html (stubs/server/VASTPlayer.html); the
 * ad's video itself is not served (no media here).
 * Tests and the starts run it; the app never starts it.
 */
package server;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;

import fi.iki.elonen.NanoHTTPD;

public final class AdServerStandIn extends NanoHTTPD {
    private final List<JSONObject> requests = new CopyOnWriteArrayList<>();
    private final AtomicInteger next = new AtomicInteger();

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

    /** A VAST 3.0 document with one linear ad: its impression, click-through and video. */
    private static String vast(String id) {
        String base = "https://server.eltetor.com/";
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><VAST version=\"3.0\"><Ad id=\"" + id + "\"><InLine>"
            + "<AdSystem>Ad server stand-in</AdSystem><AdTitle>Ad " + id + "</AdTitle>"
            + "<Impression><![CDATA[" + base + "events/impression?ad=" + id + "]]></Impression><Creatives><Creative><Linear>"
            + "<Duration>00:00:15</Duration><VideoClicks><ClickThrough><![CDATA[" + base + "click?ad=" + id + "]]></ClickThrough></VideoClicks>"
            + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"1280\" height=\"720\"><![CDATA["
            + base + "media/" + id + ".mp4]]></MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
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
                        .put("timeouts", new JSONObject().put("load", 5000).put("read", 15000).put("max", 8000)));
                case "POST /vast/ad": {
                    if (!known) return json(Response.Status.UNAUTHORIZED, new JSONObject().put("error", "Unknown API key"));
                    String unit = request.optString("ad_unit_id");
                    if (!Arrays.asList(System.getProperty("ads.server.adUnits", "").split(",")).contains(unit)) {
                        return newFixedLengthResponse(Response.Status.NO_CONTENT, "text/plain", "");
                    }
                    String id = "req-" + next.incrementAndGet();
                    return json(Response.Status.OK, new JSONObject().put("ad_request_id", id)
                        .put("vast_url", "https://server.eltetor.com/vast/" + id + ".xml"));
                }
                case "GET /video-player/VASTPlayer.html":
                    return newFixedLengthResponse(Response.Status.OK, "text/html",
                        new String(Files.readAllBytes(Paths.get("stubs/server/VASTPlayer.html")), StandardCharsets.UTF_8));
                default:
                    if (session.getMethod() == Method.GET && session.getUri().matches("/vast/req-\\d+\\.xml")) {
                        String id = session.getUri().substring(6, session.getUri().length() - 4);
                        return newFixedLengthResponse(Response.Status.OK, "application/xml", vast(id));
                    }
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Not found");
            }
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", e.toString());
        }
    }
}
