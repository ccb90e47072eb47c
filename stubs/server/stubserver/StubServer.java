package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend, which can't be had: a small HTTPS server on this machine
 * (localhost, the host that the main_host string resource names) that keeps its state in memory
 * and answers each endpoint the app calls with values computed from the request, in the envelope
 * the app reads ({@code code}, {@code data}, {@code message}). Requests come as the app sends
 * them: form fields or a (gzip) JSON body, plain or encoded ("e_p" and "e_j" both send one field
 * "params"); {@link Codec} undoes the stand-in encoding and encodes the reply the same way.
 * The TLS key is made at build time by keytool (pom.xml), and the test JVM trusts its certificate.
 */
public class StubServer {

    public static final int PORT = 18443;

    /** One endpoint: the decoded request in, the answer (the whole envelope) out. */
    public interface Route {
        Object handle(Request request);
    }

    /** A decoded request. */
    public static class Request {
        public final String path;
        public final Map<String, String> params;
        public final String body;

        Request(String path, Map<String, String> params, String body) {
            this.path = path;
            this.params = params;
            this.body = body;
        }

        public String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        public int getInt(String key, int def) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static StubServer running;

    private final HttpsServer server;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    public final State state = new State();

    private StubServer(int port) throws Exception {
        server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::serve);
        Routes.register(this);
    }

    /** Starts the server once per JVM and returns it. */
    public static synchronized StubServer start() {
        if (running == null) {
            // The previous test JVM's server may still hold the port for a moment.
            for (int attempt = 1; running == null; attempt++) {
                try {
                    running = new StubServer(PORT);
                    running.server.start();
                } catch (java.net.BindException e) {
                    if (attempt == 30) {
                        throw new IllegalStateException("stub server did not start", e);
                    }
                    sleep(500);
                } catch (Exception e) {
                    throw new IllegalStateException("stub server did not start", e);
                }
            }
        }
        return running;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void route(String pathSuffix, Route route) {
        routes.put(pathSuffix, route);
    }

    /**
     * For a test: serves the endpoint with another handler and returns the one it had, to be put
     * back the same way (in a finally block).
     */
    public Route replaceRoute(String pathSuffix, Route route) {
        return routes.put(pathSuffix, route);
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("stubserver.keystore", "target/stub-server.p12");
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] raw = readAll(exchange.getRequestBody());
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))
                    || (raw.length > 2 && (raw[0] & 0xff) == 0x1f && (raw[1] & 0xff) == 0x8b)) {
                raw = readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(raw)));
            }
            String body = new String(raw, StandardCharsets.UTF_8);
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType == null || contentType.contains("x-www-form-urlencoded")) {
                parseForm(body, params);
            }
            boolean encoded = false;
            String jsonParams = Codec.paramsOfJsonBody(body);
            if (params.containsKey("params") && params.size() == 1) {
                encoded = true;
                params = Codec.decodeParams(params.get("params"));
            } else if (jsonParams != null) {
                encoded = true;
                params = Codec.decodeParams(jsonParams);
            } else if (body.trim().startsWith("{")) {
                params.putAll(Codec.fields(com.google.gson.JsonParser.parseString(body)));
            }
            Route route = find(path);
            System.out.println("[server] " + exchange.getRequestMethod() + " " + path + (route == null ? " (no such endpoint)" : ""));
            if (route == null) {
                send(exchange, 404, "{\"code\":\"404\",\"message\":\"no such endpoint: " + path + "\"}");
                return;
            }
            Object answer = route.handle(new Request(path, params, body));
            String text = answer instanceof String ? (String) answer : GSON.toJson(answer);
            send(exchange, 200, Codec.encodeAnswer(encoded, text));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "{\"code\":\"500\",\"message\":\"" + e + "\"}");
        }
    }

    private Route find(String path) {
        Route best = null;
        int bestLength = -1;
        for (Map.Entry<String, Route> entry : routes.entrySet()) {
            if (path.endsWith(entry.getKey()) && entry.getKey().length() > bestLength) {
                best = entry.getValue();
                bestLength = entry.getKey().length();
            }
        }
        return best;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty() || text.startsWith("{")) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Serves raw bytes (a file download) for every path under {@code pathPrefix}; the function
     * gets the request path and returns the file, or null for 404.
     */
    public void fileRoute(String pathPrefix, java.util.function.Function<String, byte[]> file) {
        server.createContext(pathPrefix, exchange -> {
            byte[] bytes = file.apply(exchange.getRequestURI().getPath());
            System.out.println("[server] GET " + exchange.getRequestURI().getPath() + (bytes == null ? " (no such file)" : ""));
            exchange.getResponseHeaders().set("Content-Type", exchange.getRequestURI().getPath().endsWith(".png")
                    ? "image/png" : "application/vnd.android.package-archive");
            if (bytes == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    /** The envelope the app reads. */
    public static Map<String, Object> ok(Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", "0");
        map.put("message", "ok");
        map.put("data", data);
        return map;
    }

    public static Map<String, Object> fail(String code, String message) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("message", message);
        return map;
    }
}
