// Replacement for the Hive365 station, on 127.0.0.1, for runs and tests where the real one can't be reached: the
// backend's rating, shout-out and request routes (and their /key-secure twins), the schedule, the MP3 stream, art files,
// and the now-playing websocket. It serves and records only what it is given.
package radio.hive365.station;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * The HTTP handlers run on pool threads and the websocket server runs on its own threads, so
 * shared fields are concurrent lists, atomics or volatile.
 */
public class Station {
    private static final ObjectMapper JSON = new ObjectMapper();
    /**
     * A call matches only if method and path agree together, e.g. "GET /shoutout" is answered 404.
     */
    private static final Set<String> ROUTES = Set.of("POST /rating/song", "POST /rating/streamer", "PUT /shoutout", "PUT /songrequest");
    /**
     * "/key-secure/shoutout" maps to the route "/shoutout" and also needs the API key.
     */
    private static final String SECURE = "/key-secure";

    private final HttpServer http;
    private final NowPlayingSocket socket;
    private final String key;
    private final Path schedule;
    private final Path stream;
    private final Path files;
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * How many upcoming backend calls are still to be dropped.
     */
    private final AtomicInteger drops = new AtomicInteger();
    /**
     * Increments once per nowPlaying call, so the first message carries offset 1.
     */
    private final AtomicInteger offset = new AtomicInteger();
    /**
     * Last message sent, replayed to each new subscriber; written on HTTP threads and read on the
     * websocket thread.
     */
    private volatile JsonNode update;

    public Station(int httpPort, int wsPort, String key, Path schedule, Path stream, Path files) throws IOException {
        this.key = key;
        this.schedule = schedule;
        this.stream = stream;
        // Absolute and normalized so that the startsWith check on /files/ paths compares paths of
        // the same form.
        this.files = files.toAbsolutePath().normalize();
        this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        // A cached pool gives each exchange its own thread, because streamAudio holds its thread
        // until the listener leaves.
        this.http.setExecutor(Executors.newCachedThreadPool());
        this.http.createContext("/", this::handle);
        this.socket = new NowPlayingSocket(new InetSocketAddress("127.0.0.1", wsPort));
        // Lets the websocket port be bound again right after a stop.
        this.socket.setReuseAddr(true);
    }

    public void start() {
        http.start();
        socket.start();
    }

    public void stop() throws InterruptedException {
        http.stop(0);
        socket.stop();
    }

    /** The backend calls accepted so far, one JSON line each (method, route, key, body). */
    public List<String> calls() {
        // The live list, so calls made later also appear in it.
        return calls;
    }

    /** Drops the connection of the next count backend calls without answering, as an outage would. */
    public void drop(int count) {
        // Replaces any count still pending.
        drops.set(count);
    }

    /** Makes np (a now-playing object) the station's current update and sends it to every subscriber. */
    public void nowPlaying(String np) throws IOException {
        // Shape: {"channel":"station:hive365","pub":{"data":{"np":…},"offset":n}}.
        ObjectNode message = JSON.createObjectNode();
        message.put("channel", "station:hive365");
        ObjectNode pub = message.putObject("pub");
        pub.putObject("data").set("np", JSON.readTree(np));
        pub.put("offset", offset.incrementAndGet());
        update = message;
        // Only connections that sent a subscribe message receive it.
        socket.broadcast(message.toString(), socket.subscribers);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        try {
            if (method.equals("POST") && path.equals("/admin/nowplaying")) {
                // Admin updates are not recorded in calls().
                nowPlaying(new String(body, StandardCharsets.UTF_8));
                respond(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET") && path.equals("/schedule")) {
                respond(exchange, 200, "application/json", Files.readAllBytes(schedule));
            } else if (method.equals("GET") && path.equals("/radio.mp3")) {
                streamAudio(exchange);
            } else if (method.equals("GET") && path.startsWith("/files/")) {
                // Normalizing removes "..", so "/files/a/../../x" resolves outside files, fails
                // startsWith and gets 404.
                Path file = files.resolve(path.substring("/files/".length())).normalize();
                // probeContentType can return null, in which case respond sets no Content-Type.
                if (file.startsWith(files) && Files.isRegularFile(file)) respond(exchange, 200, Files.probeContentType(file), Files.readAllBytes(file));
                else respond(exchange, 404, "text/plain", new byte[0]);
            } else {
                backend(exchange, method, path, body);
            }
        } finally {
            // Closing here also ends dropped backend calls that sent no response, which the client
            // sees as a closed connection.
            exchange.close();
        }
    }

    private void backend(HttpExchange exchange, String method, String path, byte[] body) throws IOException {
        // Only "/key-secure/" followed by a route counts as secure; "/key-secure" alone falls
        // through to the 404.
        boolean secure = path.startsWith(SECURE + "/");
        String route = secure ? path.substring(SECURE.length()) : path;
        if (!ROUTES.contains(method + " " + route)) {
            respond(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Connection", "close");
        // getAndUpdate returns the old count and never goes below zero: after drop(2) the next
        // calls see 2 and 1 and are dropped, and the third sees 0. Drops are taken before the key
        // check, so a call with a wrong key uses one up too.
        if (drops.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            return; // closed unanswered
        }
        String apiKey = exchange.getRequestHeaders().getFirst("X-API-KEY");
        // With no key configured every secure call gets 401; plain routes accept any header or
        // none.
        if (secure && (key == null || !key.equals(apiKey))) {
            respond(exchange, 401, "text/plain", new byte[0]);
            return;
        }
        ObjectNode call = JSON.createObjectNode();
        call.put("method", method);
        call.put("route", path);
        // Records the header as sent, or a JSON null when it is absent.
        call.put("key", apiKey);
        call.set("body", JSON.readTree(body));
        calls.add(call.toString());
        // Each accepted call goes to stdout as one JSON line; main writes its startup line to
        // stderr.
        System.out.println(call);
        respond(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
    }

    /** The MP3 file, over and over, until the listener goes away. */
    private void streamAudio(HttpExchange exchange) throws IOException {
        // Read again for each listener, so each one starts at the beginning of the file.
        byte[] mp3 = Files.readAllBytes(stream);
        exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
        // Length 0 makes the response chunked with no fixed end.
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            while (true) out.write(mp3);
        } catch (IOException listenerLeft) {
            // done
        }
    }

    private static void respond(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
        // -1 tells HttpServer there is no body, so empty replies send only the status line and
        // headers.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) exchange.getResponseBody().write(body);
    }

    private class NowPlayingSocket extends WebSocketServer {
        private final List<WebSocket> subscribers = new CopyOnWriteArrayList<>();

        NowPlayingSocket(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            // Connections on any other path are closed with 1008.
            if (!handshake.getResourceDescriptor().startsWith("/api/live/nowplaying/websocket")) conn.close(1008, "Unknown path");
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            try {
                // Messages without "subs" are ignored; text that is not JSON closes the connection
                // with 1003.
                if (!JSON.readTree(message).has("subs")) return;
            } catch (IOException e) {
                conn.close(1003, "Not JSON");
                return;
            }
            ObjectNode connect = JSON.createObjectNode();
            ArrayNode data = connect.putObject("connect").putArray("data");
            // The reply carries the latest update, or an empty data array if nowPlaying has not
            // run yet.
            if (update != null) data.add(update);
            conn.send(connect.toString());
            // Added only after the connect reply has been sent, so later broadcasts follow it.
            subscribers.add(conn);
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            // Removed so that broadcasts skip closed connections.
            subscribers.remove(conn);
        }

        @Override
        public void onError(WebSocket conn, Exception e) {
            e.printStackTrace();
        }

        @Override
        public void onStart() {
        }
    }

    /**
     * Usage: Station --http PORT --ws PORT --schedule FILE --stream FILE --files DIR [--key KEY] [--nowplaying FILE]
     * Then POST a now-playing object to /admin/nowplaying to change the song or DJ.
     */
    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<>();
        // Options are read in pairs with the leading "--" stripped, and an unpaired last argument
        // is ignored.
        for (int i = 0; i + 1 < args.length; i += 2) options.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        // http, ws, schedule, stream and files are required; key may be absent, and then every
        // secure route answers 401.
        Station station = new Station(Integer.parseInt(options.get("http")), Integer.parseInt(options.get("ws")), options.get("key"),
                Path.of(options.get("schedule")), Path.of(options.get("stream")), Path.of(options.get("files")));
        // Set before start, so the first subscriber receives it in its connect reply.
        if (options.containsKey("nowplaying")) station.nowPlaying(Files.readString(Path.of(options.get("nowplaying"))));
        station.start();
        System.err.println("Station listening on 127.0.0.1:" + options.get("http") + " (websocket " + options.get("ws") + ")");
    }
}
