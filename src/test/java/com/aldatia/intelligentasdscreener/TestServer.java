package com.aldatia.intelligentasdscreener;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The tests' own server on 127.0.0.1. The app reaches it through the JVM's proxy settings, so every
 * request the app sends, whatever its host, lands here and is recorded as host + path, with
 * "https://" before it when it came over TLS. An HTTPS request comes as a CONNECT, whose tunnel is
 * passed on to a TLS server holding a certificate for the app's hosts, which the JVM trusts.
 */
public class TestServer implements AutoCloseable {

    private static final SSLContext TLS = tls();
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public volatile int status = 200;
    public volatile String body = "{}";
    private final HttpServer server;
    private final HttpsServer tlsServer;
    private final ServerSocket tunnel;

    public TestServer(int status, String body) throws IOException {
        this.status = status;
        this.body = body;
        HttpHandler handler = exchange -> {
            URI uri = exchange.getRequestURI();
            requests.add((exchange instanceof HttpsExchange ? "https://" : "")
                    + exchange.getRequestHeaders().getFirst("Host") + uri.getPath());
            byte[] bytes = this.body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(this.status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        };
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
        tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(TLS));
        tlsServer.createContext("/", handler);
        tlsServer.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        new Thread(this::tunnel).start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
    }

    /** Answers each CONNECT, whose request ends with an empty line, then pipes it to the TLS server. */
    private void tunnel() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                InputStream in = client.getInputStream();
                for (int c, last = 0; (c = in.read()) >= 0 && !(c == '\n' && last == '\n'); ) {
                    last = c == '\r' ? last : c;
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                Socket target = new Socket("127.0.0.1", tlsServer.getAddress().getPort());
                pipe(in, target.getOutputStream(), target);
                pipe(target.getInputStream(), client.getOutputStream(), client);
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void pipe(InputStream from, OutputStream to, Socket closing) {
        new Thread(() -> {
            try (closing) {
                from.transferTo(to);
            } catch (IOException ignored) {
                // The other side closed.
            }
        }).start();
    }

    /** A key and certificate for the app's hosts, made once by the JDK's keytool and trusted by HTTPS connections. */
    private static SSLContext tls() {
        try {
            Path store = Files.createTempDirectory("tls").resolve("server.p12");
            char[] password = "changeit".toCharArray();
            new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keyalg", "RSA", "-dname", "CN=api-host.example",
                    "-ext", "SAN=dns:api-host.example,dns:screener-api.example,dns:metrics-server.example",
                    "-keystore", store.toString(), "-storepass", "changeit").inheritIO().start().waitFor();
            KeyStore keys = KeyStore.getInstance(store.toFile(), password);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            keyManagers.init(keys, password);
            TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
            trust.init(keys);
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            return context;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void close() throws IOException {
        tunnel.close();
        tlsServer.stop(0);
        server.stop(0);
    }
}
