package com.jalronix.chuxing.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend (the real server can't be had): a small HTTP server on 127.0.0.1
 * that answers every endpoint the app calls, from seed data and its own state. The app reaches it
 * through HttpClient's {@code chuxing.server} setting; the path decides the endpoint, whatever host
 * the app named. Start it in-process with {@link #start(int)} (0 = a free port) or standalone with
 * {@link #main}.
 */
public final class BackendServer {
    public final Store store = new Store();
    /** The rental part's state, for test setup. */
    public final RentalEndpoints rental;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private Endpoint fallback;
    private final HttpServer http;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        MemberEndpoints.register(this);
        AccountEndpoints.register(this);
        ChargingEndpoints.register(this);
        rental = RentalEndpoints.register(this);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.http.start();
        return s;
    }

    /** The base URL to give the app as {@code chuxing.server}. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Answers requests for this path (GET or POST); returns the endpoint that answered before. */
    public Endpoint route(String path, Endpoint endpoint) {
        return routes.put(path, endpoint);
    }

    /** Answers requests for paths that have no route (pictures, pages). */
    public void fallback(Endpoint endpoint) {
        fallback = endpoint;
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] raw = readAll(ex.getRequestBody());
        String path = ex.getRequestURI().getPath();
        Object result;
        int status = 200;
        synchronized (store) {
            try {
                store.tick();
                Req req = new Req(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(),
                        ex.getRequestHeaders().getFirst("Content-Type"), raw);
                Endpoint e = routes.containsKey(path) ? routes.get(path) : fallback;
                if (e == null) {
                    status = 404;
                    result = Resp.fail(404, "无此接口");
                } else {
                    result = e.handle(req);
                }
            } catch (Store.TokenRefused t) {
                result = Resp.fail(1, Store.TOKEN_REFUSED);
            } catch (Resp.Refused r) {
                result = Resp.fail(1, r.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                result = Resp.fail(500, "服务器错误");
            }
        }
        byte[] out;
        String type;
        if (result instanceof byte[]) {
            out = (byte[]) result;
            type = out.length > 1 && out[0] == (byte) 0x89 && out[1] == 'P' ? "image/png"
                    : out.length > 1 && out[0] == (byte) 0xFF && out[1] == (byte) 0xD8 ? "image/jpeg"
                    : "application/octet-stream";
        } else if (result instanceof String) {
            out = ((String) result).getBytes(StandardCharsets.UTF_8);
            type = ((String) result).startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
        } else if (result == null) {
            status = 404;
            out = new byte[0];
            type = "text/plain";
        } else {
            out = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status
                + (type.startsWith("application/json") ? " " + new String(out, StandardCharsets.UTF_8) : ""));
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    public Gson gson() {
        return gson;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            b.write(buf, 0, n);
        }
        return b.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer s = start(port);
        System.out.println("Backend replacement listening on " + s.url()
                + "  (run the app with -Dchuxing.server=" + s.url() + ")");
    }
}
