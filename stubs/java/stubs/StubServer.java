/*
 * Stand-in for the servers the app reads and that can't be had here: the music-video website
 * (www.yinyuetai.com, img.yinyuetai.com) and the upgrade server (updates.example).
 * The app reaches it as an HTTP proxy (JVM settings http.proxyHost/http.proxyPort), so the code's
 * host names stay. A proxy-form request "GET http://host/path?query" is answered with the file
 * stubs/hosts/host/path@query (no "@query" without a query; index.html for a folder), 404 else.
 * Run alone: java stubs/java/stubs/StubServer.java [port]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public final class StubServer {
    private static final File ROOT = new File(System.getProperty("stubs.root", "stubs/hosts"));

    /** Starts the server on 127.0.0.1 (port 0 takes a free one). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StubServer::answer);
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        String query = uri.getRawQuery() == null ? "" : "@" + uri.getRawQuery();
        File file = new File(ROOT, host + uri.getRawPath() + query);
        if (file.isDirectory())
            file = new File(file, "index.html");
        System.out.println("stub: " + exchange.getRequestMethod() + " " + uri + (file.isFile() ? "" : " -> 404"));
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        String name = file.getName();
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.endsWith(".xml") ? "text/xml; charset=utf-8" : "text/html; charset=utf-8";
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("stand-in servers on 127.0.0.1:" + port + " (use it as the HTTP proxy)");
    }
}
