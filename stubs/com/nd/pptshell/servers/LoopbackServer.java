/*
 * Runs an HTTP server on the loopback address through the JDK's HttpServer, with one server per
 * port shared by every LoopbackServer started on that port, kept longest path first. A request
 * goes to the first server whose path prefixes it and has a matching method-and-regex route.
 * Failing that, it goes to the first server whose path prefixes it, or else to the first server on
 * the port. dispatch logs the request, removes the prefix, parses the query and runs the handler
 * while holding the instance lock. A handler that throws gives a 500 JSON error, and a request
 * that matches no route gives a 404.
 */
package com.nd.pptshell.servers;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for a maker server: a small HTTP server on the loopback interface that answers the
 * routes its subclass registers, from an in-memory store. start(url) serves it where the env
 * config points (LocalServers): servers that share a port are told apart by the path under which
 * each is started.
 */
public abstract class LoopbackServer {
    protected static final Gson GSON = new Gson();

    /** One request: method, path groups, query, body. */
    public static final class Request {
        public final String method;
        public final List<String> groups = new ArrayList<>();
        public final Map<String, List<String>> query = new LinkedHashMap<>();
        public final byte[] body;

        Request(String method, String rawQuery, byte[] body) {
            this.method = method;
            this.body = body;
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    if (pair.isEmpty()) {
                        continue;
                    }
                    int eq = pair.indexOf('=');
                    String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                    String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                    List<String> values = query.get(key);
                    if (values == null) {
                        values = new ArrayList<>();
                        query.put(key, values);
                    }
                    values.add(value);
                }
            }
        }

        public String param(String key) {
            List<String> values = query.get(key);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public <T> T bodyAs(Class<T> cls) {
            return GSON.fromJson(bodyText(), cls);
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }
    }

    /** An answer: status, body and its content type. */
    public static final class Response {
        final int status;
        final byte[] body;
        final String contentType;

        Response(int status, String json) {
            this(status, json.getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
        }

        Response(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }
    }

    protected interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    /** The servers started on each port, the longest path first. */
    private static final Map<Integer, List<LoopbackServer>> PORTS = new HashMap<>();

    private final List<Route> mRoutes = new ArrayList<>();
    private final List<String> mRequestLog = new ArrayList<>();
    private String mUrl;
    private String mPath = "/";

    /** Registers a route; the path is a regular expression over the request path. */
    protected void route(String method, String pathRegex, Handler handler) {
        mRoutes.add(new Route(method, Pattern.compile(pathRegex), handler));
    }

    protected static Response ok(Object body) {
        return new Response(200, body instanceof String ? (String) body : GSON.toJson(body));
    }

    /** A file's bytes as they are. */
    protected static Response raw(byte[] body) {
        return new Response(200, body, "application/octet-stream");
    }

    protected static Response error(int status, String code, String message) {
        Map<String, String> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("message", message);
        return new Response(status, GSON.toJson(body));
    }

    /**
     * Serves this server at url (http://127.0.0.1:port/path/): the port's HTTP server is started
     * with the first server on it. A request goes to the first server, longest path first, that is
     * started under a path the request starts with and has a route for it.
     */
    public LoopbackServer start(String url) throws IOException {
        URI uri = URI.create(url.endsWith("/") ? url : url + "/");
        synchronized (PORTS) {
            List<LoopbackServer> servers = PORTS.get(uri.getPort());
            if (servers == null) {
                final List<LoopbackServer> onPort = new ArrayList<>();
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), uri.getPort()), 0);
                server.createContext("/", exchange -> {
                    String path = exchange.getRequestURI().getRawPath();
                    LoopbackServer target = null;
                    synchronized (PORTS) {
                        for (LoopbackServer s : onPort) {
                            boolean under = path.startsWith(s.mPath);
                            if (under && s.routeFor(exchange.getRequestMethod(), s.local(path)) != null) {
                                target = s;
                                break;
                            }
                            target = target == null && under ? s : target;
                        }
                    }
                    (target == null ? onPort.get(0) : target).dispatch(exchange);
                });
                server.setExecutor(Executors.newCachedThreadPool());
                server.start();
                servers = onPort;
                PORTS.put(uri.getPort(), servers);
            }
            mUrl = uri.toString();
            mPath = uri.getRawPath();
            servers.add(this);
            servers.sort((a, b) -> b.mPath.length() - a.mPath.length());
        }
        return this;
    }

    /** Where it is served, with a trailing slash, e.g. http://127.0.0.1:8090/update/ */
    public String url() {
        return mUrl;
    }

    /** The request path as this server's routes see it (below the path it is started under). */
    private String local(String path) {
        return path.startsWith(mPath) ? path.substring(mPath.length() - 1) : path;
    }

    private Route routeFor(String method, String path) {
        for (Route route : mRoutes) {
            if (route.method.equals(method) && route.path.matcher(path).matches()) {
                return route;
            }
        }
        return null;
    }

    /** "METHOD path?query" of every request served so far. */
    public synchronized List<String> requests() {
        return new ArrayList<>(mRequestLog);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = local(exchange.getRequestURI().getRawPath());
        String rawQuery = exchange.getRequestURI().getRawQuery();
        synchronized (this) {
            mRequestLog.add(method + " " + path + (rawQuery == null ? "" : "?" + rawQuery));
        }
        Request request = new Request(method, rawQuery, readAll(exchange.getRequestBody()));
        Response response = error(404, "NOT_FOUND", method + " " + path);
        for (Route route : mRoutes) {
            Matcher matcher = route.path.matcher(path);
            if (route.method.equals(method) && matcher.matches()) {
                for (int i = 1; i <= matcher.groupCount(); i++) {
                    request.groups.add(Request.decode(matcher.group(i)));
                }
                try {
                    synchronized (this) {
                        response = route.handler.handle(request);
                    }
                } catch (Exception e) {
                    response = error(500, "SERVER_ERROR", String.valueOf(e.getMessage()));
                }
                break;
            }
        }
        byte[] bytes = response.body;
        exchange.getResponseHeaders().add("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    protected static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toByteArray();
    }
}
