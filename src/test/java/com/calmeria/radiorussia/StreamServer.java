package com.calmeria.radiorussia;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import utils.DataHolder;
import utils.Radio;

/**
 * The tests' radio server on 127.0.0.1: endless streams at any path (under /slow after a second),
 * playlists at the paths given, the station image at /logo.png, 404 under /missing, and under
 * /dropped a playlist whose connection drops after its first line.
 */
class StreamServer {

    private final HttpServer server;
    private final Map<String, String> playlists = new ConcurrentHashMap<>();
    private final Map<String, Integer> listeners = new ConcurrentHashMap<>();

    StreamServer() throws IOException {
        // Port 0 lets the system pick a free port; url reads the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * The path doubles as the title, and every station shares /logo.png as its image.
     */
    Radio station(String path) {
        return new Radio(path, "Test", url("/logo.png"), url(path));
    }

    /**
     * Makes these the stations of the list on screen.
     */
    void list(MainActivity activity, Radio... stations) {
        ArrayList<Radio> all = new ArrayList<>();
        for (Radio station : stations) {
            all.add(station);
        }
        DataHolder.getInstance().setAllRadios(all);
        activity.refreshRadioList();
    }

    void playlist(String path, String body) {
        playlists.put(path, body);
    }

    /**
     * How many players are reading the stream at path now.
     */
    int listening(String path) {
        return listeners.getOrDefault(path, 0);
    }

    int listening() {
        return listeners.values().stream().mapToInt(Integer::intValue).sum();
    }

    void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        OutputStream out = exchange.getResponseBody();
        if (path.startsWith("/dropped")) {
            exchange.sendResponseHeaders(200, 0);
            out.write("http://one/a\n".getBytes(StandardCharsets.UTF_8));
            out.flush();
            throw new IOException("the connection drops before the playlist ends");
        }
        try {
            // Playlists are looked up first, so a registered path never turns into a stream.
            if (playlists.containsKey(path)) {
                send(exchange, playlists.get(path).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/logo.png")) {
                send(exchange, Files.readAllBytes(Paths.get("src/main/assets/img/station.png")));
            } else if (path.startsWith("/missing")) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                // A listener counts once headers are out; the count drops when a write fails
                // because the client hung up, or the thread is interrupted.
                exchange.sendResponseHeaders(200, 0);
                listeners.merge(path, 1, Integer::sum);
                try {
                    if (path.startsWith("/slow")) {
                        Thread.sleep(1000);
                    }
                    while (true) {
                        // 512 zero bytes every 10 ms keep the connection busy until the client
                        // closes it.
                        out.write(new byte[512]);
                        out.flush();
                        Thread.sleep(10);
                    }
                } catch (IOException | InterruptedException hungUp) {
                    listeners.merge(path, -1, Integer::sum);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        // A fixed length tells the client where the body ends; handle's finally closes the
        // exchange.
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }
}
