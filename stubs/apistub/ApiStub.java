/*
 * Stand-in for the app's PHP backend (NewVisitApp/api/), which can't be had here. It runs on the JDK's own
 * HTTP server and answers the four scripts that the app calls, computing every answer from the users, jobs,
 * completions and the vpn_required setting seeded from stubs/seed.txt (read from the project's root).
 * Start it from the project's root:  java stubs/apistub/ApiStub.java 8080
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiStub {

    private static final String PREFIX = "/NewVisitApp/api/";

    static class User {
        String id, name, phone, password, referredBy;
        int balance;
    }

    public volatile boolean vpnRequired;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> jobRewards = new HashMap<>();
    private final Set<String> completions = new HashSet<>();
    private HttpServer server;

    public ApiStub() throws IOException {
        for (String line : Files.readAllLines(Path.of("stubs/seed.txt"))) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("vpn_required")) {
                vpnRequired = Boolean.parseBoolean(f[1]);
            } else if (f[0].equals("user")) {
                User u = new User();
                u.id = f[1];
                u.name = f[2];
                u.phone = f[3];
                u.password = f[4];
                u.referredBy = f[5];
                u.balance = Integer.parseInt(f[6]);
                users.put(u.id, u);
            } else if (f[0].equals("job")) {
                jobRewards.put(f[1], Integer.parseInt(f[2]));
            }
        }
    }

    /** Serves on 127.0.0.1 at the port (0: a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PREFIX, this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized int balance(String userId) {
        return users.get(userId).balance;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String script = exchange.getRequestURI().getPath().substring(PREFIX.length());
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
        int code = 200;
        String body;
        switch (script) {
            case "get_vpn_settings.php":
                body = "{\"vpn_required\": " + vpnRequired + "}";
                break;
            case "login.php":
                body = login(form.get("phone"), form.get("password"));
                break;
            case "get_top_referrers.php":
                body = topReferrers(Integer.parseInt(query.getOrDefault("limit", "10")));
                break;
            case "complete_job.php":
                body = completeJob(form.get("user_id"), form.get("job_id"));
                break;
            default:
                code = 404;
                body = status(false, "No such script");
        }
        byte[] bytes = body.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private String login(String phone, String password) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                if (!u.password.equals(password)) {
                    return status(false, "Wrong password");
                }
                return "{\"status\": true, \"user_id\": \"" + u.id + "\", \"message\": \"Login successful\"}";
            }
        }
        return status(false, "User not found");
    }

    private String topReferrers(int limit) {
        Map<User, Integer> counts = new LinkedHashMap<>();
        for (User u : users.values()) {
            User referrer = users.get(u.referredBy);
            if (referrer != null) {
                counts.merge(referrer, 1, Integer::sum);
            }
        }
        return "{\"referrers\": [" + counts.entrySet().stream()
            .sorted(Map.Entry.<User, Integer>comparingByValue().reversed())
            .limit(limit)
            .map(e -> "{\"name\": \"" + e.getKey().name + "\", \"referral_count\": " + e.getValue() + "}")
            .collect(Collectors.joining(", ")) + "]}";
    }

    private String completeJob(String userId, String jobId) {
        User user = users.get(userId);
        Integer reward = jobRewards.get(jobId);
        if (user == null) {
            return status(false, "User not found");
        }
        if (reward == null) {
            return status(false, "Job not found");
        }
        if (!completions.add(userId + "/" + jobId)) {
            return status(false, "Job already completed");
        }
        user.balance += reward;
        return status(true, "Reward added");
    }

    private static String status(boolean ok, String message) {
        return "{\"status\": " + ok + ", \"message\": \"" + message + "\"}";
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> map = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
            }
        }
        return map;
    }

    public static void main(String[] args) throws IOException {
        int port = new ApiStub().start(Integer.parseInt(args[0]));
        System.out.println("API stub at http://127.0.0.1:" + port + PREFIX);
    }
}
