/*
 * Stand-in for the servers the app reads and that can't be had here: the music-video website
 * (www.yinyuetai.com, img.yinyuetai.com) and the upgrade server (updates.example).
 * The app reaches it as an HTTP proxy (JVM settings http.proxyHost/http.proxyPort), so the code's
 * host names stay. A proxy-form request "GET http://host/path?query" is answered with the file
 * stubs/hosts/host/path@query (no "@query" without a query; index.html for a folder), 404 else.
 * HTTPS (the upgrade server) comes through a second proxy port (https.proxyHost/https.proxyPort) that
 * tunnels "CONNECT host:443" to an HTTPS server holding the certificate of stubs/updates.example.p12
 * (a self-signed one for updates.example, password "stubs-only"); the client must trust it.
 * Run alone: java stubs/java/stubs/StubServer.java [port] (HTTPS on port + 1)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    private static final File ROOT = new File(System.getProperty("stubs.root", "stubs/hosts"));

    /** Starts the server on 127.0.0.1 (port 0 takes a free one). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StubServer::answer);
        server.start();
        return server;
    }

    /** The stand-in's key and certificate, stubs/updates.example.p12. */
    public static KeyStore keys() throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(ROOT.getParentFile(), "updates.example.p12"))) {
            keys.load(in, "stubs-only".toCharArray());
        }
        return keys;
    }

    /** Starts the HTTPS side; returns the port of its proxy on 127.0.0.1 (port 0 takes a free one). */
    public static int startTls(int port) throws IOException, GeneralSecurityException {
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys(), "stubs-only".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", StubServer::answer);
        https.start();
        ServerSocket proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket client = proxy.accept();
                    new Thread(() -> tunnel(client, https.getAddress().getPort())).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
        return proxy.getLocalPort();
    }

    /** Answers a CONNECT request, then passes the bytes both ways between client and HTTPS server. */
    private static void tunnel(Socket client, int httpsPort) {
        // Every CONNECT is tunnelled to this process's HTTPS server on loopback, whatever host and
        // port it names, unlike a standard HTTP proxy, which connects to the named host; the
        // request head is not checked to be a CONNECT at all.
        try (Socket c = client; Socket server = new Socket(InetAddress.getLoopbackAddress(), httpsPort)) {
            InputStream in = c.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0)
                    return;
                head.append((char) b);
            }
            System.out.println("stub: " + head.substring(0, head.indexOf("\r")));
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
            new Thread(() -> {
                try {
                    in.transferTo(server.getOutputStream());
                    server.shutdownOutput();
                } catch (IOException e) {
                    // the other side closed first
                }
            }).start();
            server.getInputStream().transferTo(c.getOutputStream());
        } catch (IOException e) {
            // a side closed mid-way: the tunnel ends
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        String query = uri.getRawQuery() == null ? "" : "@" + uri.getRawQuery();
        File file = new File(ROOT, host + uri.getRawPath() + query);
        if (file.isDirectory())
            file = new File(file, "index.html");
        System.out.println("stub: " + exchange.getRequestMethod() + " " + (uri.getHost() == null ? "https://" + host : "")
                + uri + (file.isFile() ? "" : " -> 404"));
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

    public static void main(String[] args) throws IOException, GeneralSecurityException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        startTls(port + 1);
        System.out.println("stand-in servers on 127.0.0.1:" + port + " (use it as the HTTP proxy) and "
                + (port + 1) + " (the HTTPS proxy)");
    }
}
