/*
 * Starts a JDK HttpServer on a free loopback port that answers every path with one fixed status
 * and body, and reroutes java.net.URL http and https connections to it. The constructor must run
 * before the code under test opens a URL. The port is kept in a system property, so a handler
 * created for an earlier server reaches the newest one. close stops the server at once, and a
 * later instance takes over the same property.
 */
package com.ixravio.prankcall2020;

import com.sun.net.httpserver.HttpServer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLStreamHandler;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/**
 * Stands in for the remote ad-config server: serves one document from 127.0.0.1, and sends every
 * http and https connection the app opens to it, so no request leaves this machine.
 */
public class ConfigServer {

    // JVM-wide, as the URL stream handler factory can be set once per JVM.
    private static final String PORT = "configserver.port";
    private final HttpServer server;

    public ConfigServer(int status, byte[] body) throws IOException {
        // The property also serves as a once-only flag, since setURLStreamHandlerFactory throws an
        // Error if it is called a second time in one JVM.
        if (System.getProperty(PORT) == null) {
            // Returning null for other protocols leaves the JDK's default handler in place.
            URL.setURLStreamHandlerFactory(protocol -> protocol.startsWith("http") ? new LocalHandler() : null);
        }
        // Port 0 asks the OS for any free port, and a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The content length is the exact body size, so the client reads the whole body even
            // for a 404.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty(PORT, String.valueOf(server.getAddress().getPort()));
    }

    public void close() {
        server.stop(0);
    }

    static class LocalHandler extends URLStreamHandler {
        @Override
        protected java.net.URLConnection openConnection(URL url) {
            return new LocalConnection(url);
        }
    }

    static class LocalConnection extends HttpURLConnection {

        LocalConnection(URL url) {
            super(url);
        }

        @Override
        public InputStream getInputStream() throws IOException {
            // Ignores the requested host, path and method, so every request becomes a GET of / on
            // the current server.
            URI local = URI.create("http://127.0.0.1:" + System.getProperty(PORT) + "/");
            try {
                HttpResponse<InputStream> response = HttpClient.newHttpClient()
                        .send(HttpRequest.newBuilder(local).build(), HttpResponse.BodyHandlers.ofInputStream());
                // A status of 400 or above throws FileNotFoundException, as the JDK's
                // HttpURLConnection does for a 404, so the app takes its failure path.
                if (response.statusCode() >= 400) {
                    throw new FileNotFoundException("HTTP " + response.statusCode());
                }
                return response.body();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }

        /**
         * These do nothing because the request is only sent in getInputStream.
         */
        @Override
        public void connect() {
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}
