/*
 * Stand-in for the app's server (the real one can't be had here). It answers the app's protocol
 * (POST, form field "data" = Base64 of the JSON request, answers under Constant_Api.tag) from
 * what it keeps in memory: users, their four typing slots, their points and a reward history.
 * Start it with: java standin.StandInServer PORT (gson and the compiled classes on the classpath).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import technology.strawnetwork.data_entry.Util.Constant_Api;

public class StandInServer {

    static final int CAPTCHA_COUNT = 10;
    static final String[] SLOTS = {"office1", "office2", "school1", "school2"};
    static final String[] SLOT_NAMES = {"Office 1", "Office 2", "School 1", "School 2"};

    /** The server's time; tests move it on to reach the next hour. */
    public Clock clock = Clock.systemDefaultZone();

    private final HttpServer server;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<History> history = new ArrayList<>();
    private final Properties videos = new Properties();

    static class Slot {
        int remain = CAPTCHA_COUNT, hour;
        boolean extraUsed;
    }

    static class User {
        String id, name, email, countryCode;
        int totalPoint;
        Map<String, Slot> slots = new LinkedHashMap<>();
    }

    static class History {
        User user;
        String activityType;
        ZonedDateTime when;
    }

    public StandInServer(int port) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("videos.properties")) {
            videos.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address to point Constant_Api.url at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api.php";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(Integer.parseInt(args[0]));
        System.out.println("stand-in server at " + server.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            JsonObject request = JsonParser.parseString(new String(Base64.getDecoder().decode(dataField(exchange)), StandardCharsets.UTF_8)).getAsJsonObject();
            synchronized (this) {
                JsonArray rows = answer(request);
                if (rows == null) {
                    status = 404;
                    answer = "unknown method_name";
                } else {
                    JsonObject body = new JsonObject();
                    body.add(Constant_Api.tag, rows);
                    answer = body.toString();
                }
            }
        } catch (RuntimeException e) {
            status = 400;
            answer = "bad request: " + e;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String dataField(HttpExchange exchange) throws IOException {
        String form = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).readLine();
        for (String pair : (form == null ? "" : form).split("&")) {
            if (pair.startsWith("data=")) {
                return URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
            }
        }
        throw new IllegalArgumentException("no data field");
    }

    /** The rows of the answer, or null for an unknown method_name. */
    public JsonArray answer(JsonObject request) {
        String method = request.get("method_name").getAsString();
        ZonedDateTime now = ZonedDateTime.now(clock);
        JsonArray rows = new JsonArray();
        switch (method) {
            case "app_settings":
                JsonObject settings = new JsonObject();
                settings.addProperty("package_name", "technology.strawnetwork.data_entry");
                settings.addProperty("app_version", "20");
                settings.addProperty("fb_banner", "stand-in-banner");
                settings.addProperty("redeem_points", "1000");
                settings.addProperty("redeem_money", "1");
                settings.addProperty("redeem_currency", "USD");
                settings.addProperty("captcha_count", String.valueOf(CAPTCHA_COUNT));
                settings.addProperty("captcha_hour", "1");
                rows.add(settings);
                return rows;
            case "user_register":
                String name = field(request, "name").trim(), email = field(request, "email").trim();
                if (name.isEmpty() || email.isEmpty()) {
                    JsonObject refused = new JsonObject();
                    refused.addProperty("success", "0");
                    refused.addProperty("msg", "Name and email are required");
                    rows.add(refused);
                    return rows;
                }
                User found = byEmail(email);
                if (found == null) {
                    found = new User();
                    found.id = String.valueOf(users.size() + 1);
                    found.name = name;
                    found.email = email;
                    found.countryCode = field(request, "country_code").trim().toUpperCase(Locale.ROOT);
                    for (String slot : SLOTS) {
                        Slot state = new Slot();
                        state.hour = now.getHour();
                        found.slots.put(slot, state);
                    }
                    users.put(found.id, found);
                }
                rows.add(signedIn(found));
                return rows;
            case "user_login":
                User user = byEmail(field(request, "email"));
                if (user == null) {
                    JsonObject refused = new JsonObject();
                    refused.addProperty("success", "0");
                    rows.add(refused);
                } else {
                    rows.add(signedIn(user));
                }
                return rows;
            case "user_profile":
                User profile = users.get(field(request, "user_id"));
                if (profile != null) {
                    JsonObject row = pointsRow(profile, now);
                    for (String slot : SLOTS) {
                        row.addProperty(slot + "_remain", String.valueOf(profile.slots.get(slot).remain));
                        row.addProperty(slot + "_hour", String.valueOf(profile.slots.get(slot).hour));
                    }
                    rows.add(row);
                }
                return rows;
            case "leaderboard":
            case "leaderboard_lifetime":
                boolean lifetime = method.equals("leaderboard_lifetime");
                Map<User, Integer> points = new LinkedHashMap<>();
                for (History row : history) {
                    if (lifetime || (row.when.getYear() == now.getYear() && row.when.getMonth() == now.getMonth())) {
                        points.merge(row.user, 1, Integer::sum);
                    }
                }
                JsonArray list = new JsonArray();
                points.entrySet().stream().sorted(Map.Entry.<User, Integer>comparingByValue(Comparator.reverseOrder())).forEach(entry -> {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", entry.getKey().id);
                    row.addProperty("name", entry.getKey().name);
                    row.addProperty("country", new Locale("", entry.getKey().countryCode).getDisplayCountry(Locale.ENGLISH));
                    row.addProperty(lifetime ? "total_points" : "points", String.valueOf(entry.getValue()));
                    row.addProperty("profile", "");
                    row.addProperty("country_code", entry.getKey().countryCode);
                    list.add(row);
                });
                JsonObject board = new JsonObject();
                board.add("leaderboard_list", list);
                rows.add(board);
                return rows;
            case "user_rewards":
                for (int i = history.size() - 1; i >= 0; i--) {
                    History row = history.get(i);
                    if (row.user.id.equals(field(request, "user_id"))) {
                        JsonObject reward = new JsonObject();
                        reward.addProperty("video_title", ""); // typing rows name no video
                        reward.addProperty("activity_type", row.activityType);
                        reward.addProperty("date", row.when.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)));
                        reward.addProperty("time", row.when.format(DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH)));
                        reward.addProperty("points", "1");
                        rows.add(reward);
                    }
                }
                return rows;
            case "video_detail":
                String title = videos.getProperty(field(request, "video_id"));
                if (title != null) {
                    JsonObject video = new JsonObject();
                    video.addProperty("video_id", field(request, "video_id"));
                    video.addProperty("video_title", title);
                    rows.add(video);
                }
                return rows;
            default:
                return slotAnswer(method, request, now);
        }
    }

    /** <slot>_update, <slot>_last and <slot>_cowndown, or null for an unknown method_name. */
    private JsonArray slotAnswer(String method, JsonObject request, ZonedDateTime now) {
        int cut = method.indexOf('_');
        int index = cut < 0 ? -1 : List.of(SLOTS).indexOf(method.substring(0, cut));
        if (index < 0) {
            return null;
        }
        String slot = SLOTS[index], call = method.substring(cut + 1);
        User user = users.get(field(request, "user_id"));
        if (user == null || !List.of("update", "last", "cowndown").contains(call)) {
            return null;
        }
        Slot state = user.slots.get(slot);
        int success = 0;
        if (call.equals("update") && state.remain > 0) {
            state.remain--;
            success = earn(user, SLOT_NAMES[index] + " - entry", now);
        } else if (call.equals("last") && !state.extraUsed) {
            state.extraUsed = true;
            success = earn(user, SLOT_NAMES[index] + " - extra point", now);
        } else if (call.equals("cowndown") && state.hour != now.getHour()) {
            state.remain = CAPTCHA_COUNT;
            state.hour = now.getHour();
            state.extraUsed = false;
        }
        JsonObject row = pointsRow(user, now);
        row.addProperty(slot + "_remain", String.valueOf(state.remain));
        if (!call.equals("cowndown")) {
            row.addProperty("current_hour", String.valueOf(state.hour));
            row.addProperty("success", success);
        }
        JsonArray rows = new JsonArray();
        rows.add(row);
        return rows;
    }

    private int earn(User user, String activityType, ZonedDateTime now) {
        user.totalPoint++;
        History row = new History();
        row.user = user;
        row.activityType = activityType;
        row.when = now;
        history.add(row);
        return 1;
    }

    private JsonObject pointsRow(User user, ZonedDateTime now) {
        JsonObject row = new JsonObject();
        row.addProperty("user_id", user.id);
        row.addProperty("total_point", String.valueOf(user.totalPoint));
        row.addProperty("datetime", now.format(DateTimeFormatter.ofPattern("H:mm:ss")));
        return row;
    }

    private JsonObject signedIn(User user) {
        JsonObject row = new JsonObject();
        row.addProperty("success", "1");
        row.addProperty("user_id", user.id);
        row.addProperty("name", user.name);
        row.addProperty("email", user.email);
        row.addProperty("profile_pic", "");
        return row;
    }

    private User byEmail(String email) {
        for (User user : users.values()) {
            if (user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    private static String field(JsonObject request, String name) {
        return request.has(name) && !request.get(name).isJsonNull() ? request.get(name).getAsString() : "";
    }
}
