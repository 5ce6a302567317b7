/*
 * Stand-in for the app's backend server (its web api can't be had here): a small HTTP server that
 * keeps accounts, babies, badges, purchases and uploads in memory and computes every answer from
 * them and from the diaper changes it loads at start. Diaper changes come from the scale, not from
 * the app: a CSV file, one change a line:
 *   account email, yyyy-MM-dd HH:mm, diaper weight in grams, pee|poo|both, who changed it
 *   (mom, dad, grandma, grandpa, friend, partner), baby's weight in grams
 * Mails (password resets, exported data) are written as files to the outbox folder.
 * The start (AppLauncher) and the tests create it: new BackendServer(port, changes.csv, content
 * folder, work folder); its url() is what the app's "solnerix.server" setting is pointed at.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {

    public static final List<String> MEMBERS = Arrays.asList("mom", "dad", "grandma", "grandpa", "friend", "partner");

    /** One diaper change as the scale reported it. */
    public static class Change {
        public final String email, kind, who;
        public final LocalDateTime time;
        public final int weight, babyWeight;

        Change(String[] f) {
            email = f[0].trim();
            time = LocalDateTime.parse(f[1].trim(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
            weight = Integer.parseInt(f[2].trim());
            kind = f[3].trim().toLowerCase(Locale.ROOT);
            who = f[4].trim().toLowerCase(Locale.ROOT);
            babyWeight = Integer.parseInt(f[5].trim());
        }
    }

    /** An account with its babies and badges; field names as the api sends them. */
    public static class Account {
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final List<Map<String, String>> babies = new ArrayList<>();
        public final List<Map<String, String>> badges = new ArrayList<>();

        public String get(String name) {
            return fields.get(name);
        }
    }

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final List<Change> changes = new ArrayList<>();
    public final List<Map<String, String>> purchases = new ArrayList<>();
    public final File outbox, uploads;
    private final File content;
    private final HttpServer server;
    private final Gson gson = new Gson();
    private int nextId = 1;

    public BackendServer(int port, File changesCsv, File contentFolder, File workFolder) throws IOException {
        for (String line : Files.readAllLines(changesCsv.toPath(), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                changes.add(new Change(line.split(",")));
            }
        }
        content = contentFolder;
        outbox = new File(workFolder, "outbox");
        uploads = new File(workFolder, "uploads");
        outbox.mkdirs();
        uploads.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base address the app's requests go to (its system property "solnerix.server"). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/index.php/api/web/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        if (path.startsWith("/uploads/")) {
            File f = new File(uploads, new File(path).getName());
            send(ex, f.isFile() ? 200 : 404, f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0], "image/png");
            return;
        }
        String method = path.substring(path.lastIndexOf('/') + 1);
        Map<String, Object> reply;
        try {
            reply = method.equals("shareimage") ? shareImage(ex, body) : answer(method, form(new String(body, StandardCharsets.UTF_8)));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = status("-1");
        }
        if (reply == null) {
            send(ex, 404, new byte[0], "text/plain");
            return;
        }
        send(ex, 200, gson.toJson(Map.of("response", reply)).getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private static void send(HttpExchange ex, int code, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static Map<String, Object> status(String status) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", status);
        return r;
    }

    private Account byId(String id) {
        for (Account a : accounts.values()) {
            if (a.get("user_id").equals(id)) {
                return a;
            }
        }
        throw new IllegalArgumentException("no account " + id);
    }

    private List<Change> changesOf(Account a) {
        List<Change> list = new ArrayList<>();
        for (Change c : changes) {
            if (c.email.equalsIgnoreCase(a.get("email"))) {
                list.add(c);
            }
        }
        list.sort((x, y) -> x.time.compareTo(y.time));
        return list;
    }

    private Map<String, Object> answer(String method, Map<String, String> f) throws IOException {
        switch (method) {
            case "UserRegistration": {
                if (accounts.containsKey(f.get("email").toLowerCase(Locale.ROOT))) {
                    return status("-4");
                }
                Account a = create(f, "name", "email", "password", "city", "state", "country", "zipcode", "language", "device_token");
                JsonArray babies = JsonParser.parseString(f.get("baby_details")).getAsJsonObject().getAsJsonArray("babies");
                for (JsonElement baby : babies == null ? new JsonArray() : babies) {
                    Map<String, String> b = new LinkedHashMap<>();
                    b.put("baby_id", String.valueOf(nextId++));
                    baby.getAsJsonObject().entrySet().forEach(e -> b.put(e.getKey(), e.getValue().getAsString()));
                    a.babies.add(b);
                }
                Map<String, Object> r = status("1");
                r.put("user_id", a.get("user_id"));
                return r;
            }
            case "UserLogin": {
                Account a = accounts.get(f.getOrDefault("email", "").toLowerCase(Locale.ROOT));
                if (a == null || !a.get("password").equals(f.get("password"))) {
                    return status("-3");
                }
                a.fields.put("device_token", f.get("device_token"));
                return signedIn(a, "1");
            }
            case "facebookLogin": {
                Account a = accounts.get(f.getOrDefault("email", "").toLowerCase(Locale.ROOT));
                String status = "1";
                if (a == null) {
                    a = create(f, "name", "email", "password", "device_token");
                    status = "2";
                }
                a.fields.put("facebook_token", f.get("facebook_token"));
                a.fields.put("device_token", f.get("device_token"));
                return signedIn(a, status);
            }
            case "forgotpassword": {
                Account a = accounts.get(f.getOrDefault("email", "").toLowerCase(Locale.ROOT));
                if (a == null) {
                    return status("-3");
                }
                mail(a.get("email"), "password-reset", "Your password: " + a.get("password"));
                return status("1");
            }
            case "terms":
            case "privacypolicy":
            case "aboutus": {
                Map<String, Object> r = status("1");
                r.put("data", Map.of("content", Files.readString(new File(content, method + ".html").toPath())));
                return r;
            }
            case "solneRix":
                return hero(byId(f.get("user_id")), LocalDate.parse(f.get("date")));
            case "graphdetails_date":
            case "graphdetails":
            case "graphdetail_count_weight":
            case "graphdetails_byweek_diaperweight":
            case "graphdetails_byweek_babyweight":
            case "graphdetail_week_by_month_diaper":
            case "graphdetail_week_by_month_baby":
                return graph(method, byId(f.get("userid")), f);
            case "showbadge": {
                Account a = byId(f.get("user_id"));
                if (a.badges.isEmpty()) {
                    return status("-3");
                }
                Map<String, Object> r = status("1");
                r.put("data", a.badges);
                return r;
            }
            case "Adduser_badge": {
                Map<String, String> badge = new LinkedHashMap<>();
                badge.put("user_badge_id", String.valueOf(nextId++));
                for (String k : new String[] {"badge", "date_time", "month_year"}) {
                    badge.put(k, f.get(k));
                }
                byId(f.get("user_id")).badges.add(badge);
                return status("1");
            }
            case "inAppPurchase": {
                Account a = byId(f.get("userid"));
                purchases.add(new LinkedHashMap<>(f));
                a.fields.put("subscription_type_" + f.get("subscription_type"), "1");
                a.fields.put("flag", "paid");
                Map<String, Object> r = status("1");
                r.put("data", Map.of("end_date", LocalDate.now().plusYears(1).toString()));
                return r;
            }
            case "exportpdf": {
                Account a = byId(f.get("userid"));
                StringBuilder data = new StringBuilder("date,diaper weight (g),kind,changed by,baby weight (g)\n");
                for (Change c : changesOf(a)) {
                    data.append(c.time).append(',').append(c.weight).append(',').append(c.kind).append(',')
                            .append(c.who).append(',').append(c.babyWeight).append('\n');
                }
                for (String address : f.get("email").split(",")) {
                    mail(address.trim(), "diaper-data", data.toString());
                }
                return status("1");
            }
            default:
                return null;
        }
    }

    private Account create(Map<String, String> f, String... names) {
        Account a = new Account();
        a.fields.put("user_id", String.valueOf(nextId++));
        for (String n : names) {
            a.fields.put(n, f.getOrDefault(n, ""));
        }
        a.fields.put("flag", "free");
        for (int i = 1; i <= 4; i++) {
            a.fields.put("subscription_type_" + i, "0");
        }
        a.fields.put("bluetooth", "0");
        accounts.put(a.get("email").toLowerCase(Locale.ROOT), a);
        return a;
    }

    private String weightFlag(Account a) {
        return !a.babies.isEmpty() && String.valueOf(a.babies.get(0).get("birth_weight")).contains(" kg ") ? "KG" : "POUND";
    }

    private Map<String, Object> signedIn(Account a, String status) {
        Map<String, Object> data = new LinkedHashMap<>(a.fields);
        List<String> babyIds = new ArrayList<>();
        for (Map<String, String> b : a.babies) {
            babyIds.add(b.get("baby_id"));
        }
        data.put("baby_count", String.valueOf(a.babies.size()));
        data.put("baby_id", babyIds.isEmpty() ? "" : babyIds.get(0));
        Map<String, Object> r = status(status);
        r.put("data", data);
        r.put("baby_id", babyIds);
        r.put("babydata", List.of(Map.of("weight_flag", weightFlag(a))));
        return r;
    }

    private Map<String, Object> hero(Account a, LocalDate until) {
        Map<String, String> percentage = new LinkedHashMap<>(), rounded = new LinkedHashMap<>(), weight = new LinkedHashMap<>();
        int total = 0;
        int[] count = new int[6], grams = new int[6];
        for (Change c : changesOf(a)) {
            int m = MEMBERS.indexOf(c.who);
            if (m >= 0 && !c.time.toLocalDate().isAfter(until)) {
                total++;
                count[m]++;
                grams[m] += c.weight;
            }
        }
        for (int m = 0; m < 6; m++) {
            double share = total == 0 ? 0 : 100.0 * count[m] / total;
            percentage.put(MEMBERS.get(m), String.format(Locale.ROOT, "%.2f%%", share));
            rounded.put(MEMBERS.get(m), String.valueOf(Math.round(share)));
            weight.put(MEMBERS.get(m), String.valueOf(grams[m]));
        }
        Map<String, Object> r = status("1");
        r.put("data", List.of(Map.of("percentage", percentage, "final_percentage", rounded, "weight", weight)));
        return r;
    }

    /** Adds a change to a graph row: count, weight and the pee/poo/both weights. */
    private static void add(Map<String, Object> row, Change c) {
        row.merge("count", 1, (x, y) -> (Integer) x + (Integer) y);
        row.merge("weight", c.weight, (x, y) -> (Integer) x + (Integer) y);
        row.merge("diaperweight", c.weight, (x, y) -> (Integer) x + (Integer) y);
        String kind = c.kind.equals("poo") ? "weight_pooh" : "weight_" + c.kind;
        row.merge(kind, c.weight, (x, y) -> (Integer) x + (Integer) y);
        row.put("baby_weight", c.babyWeight);
    }

    private static Map<String, Object> row(String key, String value) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String k : new String[] {"count", "weight", "diaperweight", "weight_pee", "weight_pooh", "weight_both", "baby_weight"}) {
            row.put(k, 0);
        }
        row.put(key, value);
        return row;
    }

    private Map<String, Object> graph(String method, Account a, Map<String, String> f) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, Map<String, Object>> byKey = new LinkedHashMap<>();
        List<Change> mine = changesOf(a);
        if (method.equals("graphdetails_date")) {
            LocalDate day = LocalDate.parse(f.get("date"));
            for (Change c : mine) {
                if (c.time.toLocalDate().equals(day)) {
                    // the hours numbered 1-24 as the Day charts label them: 00:00-00:59 is 1
                    add(byKey.computeIfAbsent(String.valueOf(c.time.getHour() + 1), h -> row("date", h)), c);
                }
            }
        } else if (method.equals("graphdetails")) {
            for (Change c : mine) {
                add(byKey.computeIfAbsent(c.time.toLocalDate().toString(), d -> row("date", d)), c);
            }
        } else if (method.equals("graphdetail_count_weight")) {
            int n = 0;
            for (Change c : mine) {
                LocalDate d = c.time.toLocalDate();
                boolean inPeriod = f.containsKey("date") ? d.toString().equals(f.get("date"))
                        : d.getYear() == Integer.parseInt(f.get("year"))
                        && (!f.containsKey("month") || d.getMonthValue() == Integer.parseInt(f.get("month")));
                if (inPeriod) {
                    Map<String, Object> r = row("count", String.valueOf(++n));
                    r.put("weight", c.weight);
                    rows.add(r);
                }
            }
        } else if (method.startsWith("graphdetails_byweek")) {
            LocalDate monday = LocalDate.now().minusDays(LocalDate.now().getDayOfWeek().getValue() - 1).minusWeeks(5);
            for (int w = 0; w < 6; w++) {
                LocalDate start = monday.plusWeeks(w);
                Map<String, Object> r = row("week", start.format(DateTimeFormatter.ofPattern("dd/MM")));
                r.put("date", start.toString());
                for (Change c : mine) {
                    if (!c.time.toLocalDate().isBefore(start) && c.time.toLocalDate().isBefore(start.plusWeeks(1))) {
                        add(r, c);
                    }
                }
                rows.add(r);
            }
        } else {
            LocalDate first = LocalDate.of(Integer.parseInt(f.get("year")), Integer.parseInt(f.get("month")), 1);
            for (int w = 0; w * 7 < first.lengthOfMonth(); w++) {
                LocalDate start = first.plusDays(7L * w);
                Map<String, Object> r = row("week", "Week " + (w + 1));
                r.put("date", start.toString());
                for (Change c : mine) {
                    LocalDate d = c.time.toLocalDate();
                    if (!d.isBefore(start) && d.isBefore(w == 4 ? first.plusMonths(1) : start.plusDays(7))) {
                        add(r, c);
                    }
                }
                rows.add(r);
            }
        }
        rows.addAll(byKey.values());
        if (method.endsWith("babyweight") || method.endsWith("_baby")) {
            for (Map<String, Object> r : rows) {
                int grams = (Integer) r.get("baby_weight");
                r.put("baby_weight", weightFlag(a).equals("KG") ? String.valueOf(grams)
                        : String.format(Locale.ROOT, "%.1f", grams / 453.592));
            }
        }
        Map<String, Object> r = status("1");
        r.put("data", rows);
        return r;
    }

    private void mail(String to, String subject, String text) throws IOException {
        Files.writeString(new File(outbox, to + "-" + subject + "-" + System.nanoTime() + ".txt").toPath(),
                "To: " + to + "\nSubject: " + subject + "\n\n" + text);
    }

    /** Stores the multipart part "image" and answers where it can be fetched. */
    private Map<String, Object> shareImage(HttpExchange ex, byte[] body) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] boundary = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"image\"");
        if (part < 0) {
            return status("-1");
        }
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf(new String(boundary, StandardCharsets.ISO_8859_1), start);
        String name = "image_" + (nextId++) + ".png";
        Files.write(new File(uploads, name).toPath(), Arrays.copyOfRange(body, start, end));
        Map<String, Object> r = status("1");
        r.put("image URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/uploads/" + name);
        return r;
    }
}
