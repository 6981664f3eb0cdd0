/*
 * Stand-in for the shop server and the map web service the app talks to: one small HTTP server on
 * 127.0.0.1 (a free port). /api answers every app call (field "method", GET query or POST form),
 * /place/v2/suggestion and /geocoder/v2/ answer the map calls, /img/<name>.png serves the
 * placeholder pictures. Every start holds a fresh in-memory state seeded from seed.json (see Shop).
 */
package shopserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ShopServer {
    private HttpServer http;
    private String host;
    private Shop shop;

    /** Starts a server with the seed's state on 127.0.0.1 and a free port. */
    public static ShopServer start() {
        final ShopServer s = new ShopServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        s.host = "http://127.0.0.1:" + s.http.getAddress().getPort();
        s.shop = new Shop();
        s.http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                s.answer(ex);
            }
        });
        s.http.start();
        return s;
    }

    /** What BaseRequest.BaseUrl gets. */
    public String apiUrl() {
        return host + "/api";
    }

    /** What BaseRequest.MapUrl gets. */
    public String mapUrl() {
        return host;
    }

    public void stop() {
        http.stop(0);
    }

    private void answer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        int status = 200;
        byte[] body;
        try {
            if (path.matches("/img/[a-z0-9_]+\\.png")) {
                type = "image/png";
                body = read(ShopServer.class.getResourceAsStream("/shopserver" + path));
            } else {
                Map<String, String> p = form(ex);
                JsonObject out = null;
                synchronized (shop) {
                    if (path.equals("/api")) {
                        out = shop.call(p);
                    } else if (path.startsWith("/place/v2/suggestion")) {
                        out = shop.suggestion(p.get("query"));
                    } else if (path.startsWith("/geocoder/v2")) {
                        out = shop.geocoder(p.get("location"));
                    }
                }
                // pictures in the data are written as {host}/img/..., this server's own address
                body = out == null ? null : out.toString().replace("{host}", host).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = "{\"code\":\"0\",\"msg\":\"服务器出错\"}".getBytes(StandardCharsets.UTF_8);
        }
        if (body == null) {
            status = 404;
            body = new byte[0];
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    // query string and urlencoded body, merged
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] b = read(ex.getRequestBody());
        if (ct == null || ct.contains("x-www-form-urlencoded")) {
            parse(new String(b, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parse(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
