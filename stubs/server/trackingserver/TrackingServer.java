/*
 * Stand-in for the GPS tracking server's API (login, deviceList, deviceHistory), which can't be had
 * here. JDK only. It answers from a plain data file (tracking-data.txt beside it), read anew on each
 * request, so a fix added to the file shows on the next poll.
 *
 * Run: java stubs/server/trackingserver/TrackingServer.java [port] [data file]
 * and start the app with -Dgpstracker.main_url=http://127.0.0.1:<port>/
 */
package trackingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class TrackingServer {

    private final HttpServer server;
    private final Path dataFile;
    /** Issued tokens and the user id each was issued to. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    public TrackingServer(int port, Path dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/login", exchange -> reply(exchange, login(form(exchange))));
        server.createContext("/deviceList", exchange -> reply(exchange, deviceList(form(exchange), userOf(exchange))));
        server.createContext("/deviceHistory", exchange -> reply(exchange, deviceHistory(form(exchange), userOf(exchange))));
    }

    public void start() {
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL the app's UtilsUrls.MAIN_URL is set to. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    private String login(Map<String, String> form) throws IOException {
        for (String[] user : records("user")) {
            if (user[2].equals(form.get("username")) && user[3].equals(form.get("password"))) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, user[1]);
                return "{\"error\":false,\"token\":" + quote(token) + ",\"data\":{\"id\":" + quote(user[1]) + "}}";
            }
        }
        return "{\"error\":true,\"message\":\"wrong username or password\"}";
    }

    /** The devices the token's user may see (user 1, the admin, sees all), each with its newest fix. */
    private String deviceList(Map<String, String> form, String userId) throws IOException {
        if (userId == null || !userId.equals(form.get("user_id"))) {
            return "{\"error\":true,\"message\":\"unauthorized\"}";
        }
        List<String> devices = new ArrayList<>();
        for (String[] device : records("device")) {
            if (!userId.equals("1") && !userId.equals(device[2])) {
                continue;
            }
            String[] newest = null;
            for (String[] fix : records("fix")) {
                if (fix[1].equals(device[1]) && (newest == null || fix[2].compareTo(newest[2]) > 0)) {
                    newest = fix;
                }
            }
            String json = "{\"deviceid\":" + quote(device[1]) + ",\"device\":{\"id\":" + quote(device[1])
                    + ",\"model\":" + quote(device[4]) + ",\"name\":" + quote(device[3])
                    + ",\"uniqueid\":" + quote(device[5]);
            if (newest != null) {
                json += ",\"position\":{\"course\":" + number(newest[6]) + ",\"latitude\":" + number(newest[3])
                        + ",\"longitude\":" + number(newest[4]) + ",\"speed\":" + number(newest[5])
                        + ",\"fixtime\":" + quote(newest[2]) + "}";
            }
            devices.add(json + "}}");
        }
        return "{\"error\":false,\"data\":[" + String.join(",", devices) + "]}";
    }

    /** One device's fixes on the day of date ("2026-3-5 00:00:00"), oldest first. */
    private String deviceHistory(Map<String, String> form, String userId) throws IOException {
        if (userId == null) {
            return "{\"error\":true,\"message\":\"unauthorized\"}";
        }
        String day;
        try {
            SimpleDateFormat request = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
            request.setLenient(false);
            day = new SimpleDateFormat("yyyy-MM-dd").format(request.parse(String.valueOf(form.get("date"))));
        } catch (ParseException e) {
            return "{\"error\":false,\"message\":\"date not valid\"}";
        }
        List<String[]> fixes = new ArrayList<>();
        for (String[] fix : records("fix")) {
            if (fix[1].equals(form.get("device_id")) && fix[2].startsWith(day)) {
                fixes.add(fix);
            }
        }
        fixes.sort((a, b) -> a[2].compareTo(b[2]));
        List<String> points = new ArrayList<>();
        for (String[] fix : fixes) {
            points.add("{\"course\":" + number(fix[6]) + ",\"latitude\":" + number(fix[3]) + ",\"longitude\":"
                    + number(fix[4]) + ",\"speed\":" + number(fix[5]) + ",\"servertime\":" + quote(fix[2] + ".000") + "}");
        }
        return "{\"error\":false,\"data\":[" + String.join(",", points) + "]}";
    }

    /** The data file's lines of one kind, split on '|': user|id|username|password,
     * device|id|owner user id|name|model|uniqueid, fix|device id|yyyy-MM-dd HH:mm:ss|lat|lng|speed|course. */
    private List<String[]> records(String kind) throws IOException {
        List<String[]> records = new ArrayList<>();
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            String[] fields = line.trim().split("\\|");
            if (fields[0].equals(kind)) {
                records.add(fields);
            }
        }
        return records;
    }

    private String userOf(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? tokens.get(header.substring(7)) : null;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String number(String text) {
        return String.valueOf(Double.parseDouble(text));
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/tracking-data.txt");
        TrackingServer server = new TrackingServer(port, data);
        server.start();
        System.out.println("Tracking server stand-in at " + server.getBaseUrl() + " serving " + data);
    }
}
