// Stand-in for the app's backend (hosts of yihao01-switch-api, yihao01-app-api, yihao01-ecommunity-api) and for
// Qiniu's upload host and file domain: one HTTP server on 127.0.0.1 (port: system property "backend.port", default
// 18080) serving the endpoints the app calls from the seed data (stubs/server/seed.json, or system property
// "backend.seed"). The work behind each endpoint is in Backend.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    private static HttpServer sServer;
    private static ExecutorService sExecutor;
    private static Backend sBackend;

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Backend stand-in on http://127.0.0.1:" + sServer.getAddress().getPort());
    }

    /**
     * Starts the server with fresh state from the seed file; a running one is stopped first.
     */
    public static synchronized void start() throws IOException {
        start(Integer.getInteger("backend.port", 18080));
    }

    public static synchronized void start(int port) throws IOException {
        stop();
        sBackend = new Backend(new File(System.getProperty("backend.seed", "stubs/server/seed.json")));
        sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        sServer.createContext("/", new Handler());
        sExecutor = Executors.newCachedThreadPool();
        sServer.setExecutor(sExecutor);
        sServer.start();
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sExecutor.shutdownNow();
            sServer = null;
        }
    }

    /**
     * The running server's state, for tests to read (identify codes, stored files, reports...).
     */
    public static Backend state() {
        return sBackend;
    }

    private static class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                byte[] body = readAll(exchange.getRequestBody());
                String host = exchange.getRequestHeaders().getFirst("Host");
                if (host == null) {
                    host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
                }
                Backend backend = sBackend;
                Backend.Reply reply;
                synchronized (backend) {
                    reply = backend.handle(exchange.getRequestMethod(), path(exchange.getRequestURI().getRawPath()),
                            exchange.getRequestURI().getRawQuery(),
                            exchange.getRequestHeaders().getFirst("Content-Type"), body, host);
                }
                System.out.println("[backend] " + exchange.getRequestMethod() + " " + exchange.getRequestURI()
                        + " -> " + reply.status);
                for (Map.Entry<String, String> header : reply.headers.entrySet()) {
                    exchange.getResponseHeaders().set(header.getKey(), header.getValue());
                }
                exchange.getResponseHeaders().set("Content-Type", reply.contentType);
                exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply.body);
                out.close();
            } finally {
                exchange.close();
            }
        }
    }

    /**
     * The path with each segment percent-decoded, except that an encoded slash (%2F) stays as it is: like a real
     * server, "a%2Fb" is one segment named so, not two, and routes nowhere.
     */
    private static String path(String rawPath) throws IOException {
        StringBuilder out = new StringBuilder();
        String[] segments = rawPath.split("/", -1);
        for (int i = 0; i < segments.length; i++) {
            out.append(i > 0 ? "/" : "").append(segments[i].toUpperCase().contains("%2F") ? segments[i]
                    : URLDecoder.decode(segments[i].replace("+", "%2B"), "UTF-8"));
        }
        return out.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
