// Stand-in for the game's puzzle servers (not to be had here): a small HTTP server on 127.0.0.1
// that holds puzzle records and answers the requests of PuzzleSanitation and PuzzlesServer.
package puzzleserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInPuzzleServer {
    private static final Pattern PAYLOAD = Pattern.compile("\"payload\"\\s*:\\s*\"([0-9,\\s]*)\"");
    private static final Pattern CHECKSUM = Pattern.compile("[?&]checksum=([0-9]+)");

    private final Map<Integer, String> puzzles = new LinkedHashMap<>();
    private final List<String> requests = new ArrayList<>();
    private HttpServer server;

    /**
     * @param puzzles the puzzle JSON texts it holds (size, operations, no, type, level, id, type_no,
     *                free_at, data), by id
     */
    public StandInPuzzleServer(Map<Integer, String> puzzles) {
        this.puzzles.putAll(puzzles);
    }

    /**
     * Starts on a free port of 127.0.0.1 and returns its address, for the "puzzles.server" setting.
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/puzzle_sync", this::puzzleSync);
        server.createContext("/users/", this::users);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Each request as "METHOD path?query body".
     */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    private void puzzleSync(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        record(exchange, body);
        Matcher ids = PAYLOAD.matcher(body);
        if (ids.find() && !ids.group(1).trim().isEmpty()) {
            reply(exchange, "{\"message\": \"OK\", \"payload\": " + quote(records(puzzles.keySet())) + "}");
        } else {
            reply(exchange, "{\"message\": \"No puzzle ids\"}");
        }
    }

    private void users(HttpExchange exchange) throws IOException {
        record(exchange, "");
        String uri = exchange.getRequestURI().toString();
        if (exchange.getRequestURI().getPath().equals("/users/get_puzzles")) {
            Matcher checksum = CHECKSUM.matcher(uri);
            reply(exchange, records(checksum.find() ? checksumIds(checksum.group(1)) : new ArrayList<>()));
        } else {
            reply(exchange, "[{\"message\": \"OK\"}]");
        }
    }

    /**
     * Five digits, then for each id its length, the id and five digits.
     */
    private static List<Integer> checksumIds(String checksum) {
        List<Integer> ids = new ArrayList<>();
        int i = 5;
        while (i < checksum.length()) {
            int length = checksum.charAt(i) - '0';
            ids.add(Integer.parseInt(checksum.substring(i + 1, i + 1 + length)));
            i += 1 + length + 5;
        }
        return ids;
    }

    private String records(Iterable<Integer> ids) {
        StringBuilder json = new StringBuilder("[");
        for (Integer id : ids) {
            if (puzzles.containsKey(id)) {
                json.append(json.length() > 1 ? "," : "").append("{\"puzzle\": ").append(quote(puzzles.get(id))).append("}");
            }
        }
        return json.append("]").toString();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private synchronized void record(HttpExchange exchange, String body) {
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
