// Stand-in for the notes site that SiteActivity loads notes from: GET /rest/notes answers the
// caller's notes not yet loaded, GET /rest/status marks them loaded.
package site;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves on localhost the notes of a JSON file mapping each sign-in ID token to its notes
 * ({@code {"<token>": [{"title": "...", "note_text": "..."}]}}). Requests name the token in an
 * Authorization header ("Bearer <token>" or the bare token).
 * Run: {@code java site.NotesSiteServer <notes.json> [port, default 8080]}.
 */
public final class NotesSiteServer {

    private final JsonObject notes;
    private final Set<String> loaded = ConcurrentHashMap.newKeySet();
    private final HttpServer server;

    private NotesSiteServer(File json, int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(json.toPath(), StandardCharsets.UTF_8)) {
            notes = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/rest/notes", exchange -> handle(exchange, false));
        server.createContext("/rest/status", exchange -> handle(exchange, true));
        server.start();
    }

    /** Starts serving the notes of {@code json} on localhost; port 0 takes any free port. */
    public static NotesSiteServer start(File json, int port) throws IOException {
        return new NotesSiteServer(json, port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange, boolean status) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth == null ? "" : auth.replaceFirst("^Bearer\\s+", "").trim();
        if (token.isEmpty()) {
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
            return;
        }
        String body;
        if (status) {
            loaded.add(token);
            body = "ok";
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        } else {
            JsonElement list = notes.get(token);
            if (list == null || loaded.contains(token)) {
                list = new JsonArray();
            }
            body = list.toString();
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        NotesSiteServer site = start(new File(args[0]), port);
        System.out.println("Notes site on http://localhost:" + site.getPort() + "/");
    }
}
