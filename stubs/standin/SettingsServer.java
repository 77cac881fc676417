/*
 * Stand-in for the ad library's settings and event server (not the real service): a small HTTP
 * server on 127.0.0.1 that serves each app's settings from <directory>/<app id>.json at
 * GET /settings/<app id>, answers 404 for an app it has no file for, and records each event
 * POSTed to /events.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class SettingsServer {
    private final HttpServer server;
    private final File directory;
    private final List<String> events = new ArrayList<>();
    private final List<String> settingsRequests = new ArrayList<>();

    /** Starts serving the settings files in the directory on a free port. */
    public SettingsServer(File directory) throws IOException {
        this.directory = directory;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/settings/", this::settings);
        server.createContext("/events", this::event);
        server.start();
    }

    /** The base URL that the library's "adfurikun.server_url" setting is to point at. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The bodies of the events received so far, in order. */
    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    /** The app ids whose settings were asked for, in order. */
    public synchronized List<String> getSettingsRequests() {
        return new ArrayList<>(settingsRequests);
    }

    private void settings(HttpExchange exchange) throws IOException {
        String appId = exchange.getRequestURI().getPath().substring("/settings/".length());
        synchronized (this) {
            settingsRequests.add(appId);
        }
        File file = new File(directory, appId + ".json");
        if (appId.contains("/") || !file.isFile()) {
            answer(exchange, 404, "");
        } else {
            answer(exchange, 200, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
    }

    private void event(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        synchronized (this) {
            events.add(body);
        }
        answer(exchange, 200, "");
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
