/*
 * Stand-in for the game's server, HTTP side only (the real server is not rebuilt). Tests and the
 * example start it on a loopback port and point the SDK's host settings at it (GameSettings.reportUrl
 * = getHost()). Each endpoint is a path in the map filled by the constructor; every request is kept,
 * by path, with its gzip body already inflated, so a caller can read what the SDK sent.
 * To add an endpoint: one endpoints.put line in the constructor and one method below.
 */
package com.velvorix.stubs;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velvorix.support.utils.GzipUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {

    /** One request as received: method, query, headers and body (gunzipped when sent gzip). */
    public static class Received {
        public final String method;
        public final String query;
        public final Headers headers;
        public final byte[] body;

        Received(String method, String query, Headers headers, byte[] body) {
            this.method = method;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }
    }

    /** The answer of an endpoint: HTTP status and body (text or bytes). */
    public static class Answer {
        final int status;
        final byte[] body;

        public Answer(int status, String body) {
            this(status, body.getBytes(StandardCharsets.UTF_8));
        }

        public Answer(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }
    }

    public interface Endpoint {
        Answer answer(Received request) throws IOException;
    }

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, List<Received>> received = new HashMap<>();
    private HttpServer server;

    public GameServer() {
        endpoints.put("/report", this::report);
        endpoints.put("/paycenter/google/notify", this::googleNotify);
        // The texts and the order page that ShadowGameNative's profile and MyCard/EC/EB replies point at.
        endpoints.put("/agreement", request -> new Answer(200, "User agreement of the game platform stand-in."));
        endpoints.put("/policy", request -> new Answer(200, "Privacy policy of the game platform stand-in."));
        // A picture for the SDK activities that ShadowGameNative.setActivity sets up (a plain square).
        endpoints.put("/picture.png", request -> new Answer(200, picture()));
        endpoints.put("/portal", this::portal);
        endpoints.put("/paycenter/result", request -> new Answer(200, "<html><body>Order received: " + request.query + "</body></html>"));
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::dispatch);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "127.0.0.1:port", the form the SDK's host settings take. */
    public String getHost() {
        return "127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Requests received on a path, oldest first. */
    public synchronized List<Received> getReceived(String path) {
        List<Received> list = received.get(path);
        return list == null ? new ArrayList<Received>() : new ArrayList<>(list);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            body = GzipUtil.uncompress(body);
        }
        Received request = new Received(exchange.getRequestMethod(), exchange.getRequestURI().getRawQuery(),
                exchange.getRequestHeaders(), body);
        synchronized (this) {
            received.computeIfAbsent(path, k -> new ArrayList<>()).add(request);
        }
        Endpoint endpoint = endpoints.get(path);
        Answer answer = endpoint == null ? new Answer(404, "") : endpoint.answer(request);
        byte[] out = answer.body;
        exchange.sendResponseHeaders(answer.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * GameTracker's event upload: a POST of the RSA-encrypted event JSON, gzipped, with the appId
     * header. A well-formed upload is taken (200), which lets the SDK delete the sent events.
     */
    private Answer report(Received request) {
        if (!"POST".equals(request.method) || request.body.length == 0
                || request.headers.getFirst("appId") == null) {
            return new Answer(400, "");
        }
        return new Answer(200, "");
    }

    /**
     * GooglePlayHelper's purchase notify: a form POST of appId, orderId, signature, data (the purchase
     * JSON), purchaseTime, eglsOrder and code. A purchase (code=OK) is taken (200) when data is the
     * bought purchase that orderId and eglsOrder name; a record of a cancelled or failed flow (any
     * other code) is taken as sent. Anything else is refused (400), which makes the SDK retry.
     */
    private Answer googleNotify(Received request) throws IOException {
        Map<String, String> form = form(new String(request.body, StandardCharsets.UTF_8));
        String code = form.get("code");
        if (!"POST".equals(request.method) || code == null || form.get("data") == null
                || form.get("appId") == null || form.get("appId").isEmpty()) {
            return new Answer(400, "");
        }
        if (!code.equals("OK")) {
            return new Answer(200, "");
        }
        try {
            JSONObject data = new JSONObject(form.get("data"));
            boolean bought = data.optInt("purchaseState") == 1 && !data.optString("orderId").isEmpty()
                    && data.optString("orderId").equals(form.get("orderId"))
                    && !data.optString("obfuscatedAccountId").isEmpty()
                    && data.optString("obfuscatedAccountId").equals(form.get("eglsOrder"));
            return new Answer(bought ? 200 : 400, "");
        } catch (JSONException e) {
            return new Answer(400, "");
        }
    }

    /** The web-mode portal page (GameNative.getPortalURL): shows the ticket and account it was given. */
    private Answer portal(Received request) throws IOException {
        Map<String, String> query = form(request.query == null ? "" : request.query);
        return new Answer(200, "<html><body>Portal of the game platform stand-in. Ticket: " + query.get("eglsticket")
                + ", account: " + query.get("eglsaccount") + "</body></html>");
    }

    /** The fields of a form body or query string, decoded. */
    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] picture() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
