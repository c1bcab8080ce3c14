package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN for the games backend and the operator's subscription endpoints, which can't be had
 * here. One HTTPS server on 127.0.0.1:443 answers every host name of stubs/hosts, as the app calls
 * them (BACKEND.md): the catalogue of stubs/catalogue.json, accounts by phone number, SMS codes,
 * favourites, ratings and play counts. An API call's values come from its query and from a form
 * body. With no SMS here, a "text" goes to the outbox: printed, and
 * kept for whoever reads outbox(). The operator's billing (Lookup, Uns, MAD) answers unpaid.
 */
public class BackendServer {
    private static BackendServer instance;

    private final HttpsServer server;
    private final List<JSONObject> categories = new ArrayList<>();
    private final Map<String, JSONObject> games = new LinkedHashMap<>();
    private final Map<String, String[]> accounts = new HashMap<>(); // phone -> {password, userId}
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Set<String>> favourites = new HashMap<>();
    private final Map<String, Map<String, Double>> ratings = new HashMap<>(); // game -> phone -> rate
    private final Map<String, Integer> plays = new HashMap<>();
    private final List<String> outbox = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> overridden = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final byte[] png;

    /** The one server of this JVM, started on first use. */
    public static synchronized BackendServer get() throws Exception {
        if (instance == null) {
            instance = new BackendServer();
        }
        return instance;
    }

    private BackendServer() throws Exception {
        JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(
                Paths.get(System.getProperty("stub.catalogue", "stubs/catalogue.json"))), StandardCharsets.UTF_8));
        JSONArray list = catalogue.getJSONArray("categories");
        for (int i = 0; i < list.length(); i++) {
            JSONObject category = list.getJSONObject(i);
            categories.add(category);
            JSONArray content = category.getJSONArray("games");
            for (int j = 0; j < content.length(); j++) {
                games.put(content.getJSONObject(j).getString("id"), content.getJSONObject(j));
            }
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, 0x3F51B5);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        png = bytes.toByteArray();

        // The JDK's own TLS, asked for by name, with its engine made at once: Robolectric puts
        // Conscrypt first among the providers later on.
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-tls/server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(keys.getKeyManagers(), null, null);
        tls.createSSLEngine();

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                answer(exchange);
            }
        });
        server.start();
    }

    /** Serves path with another handler (longest path wins), until reset(). */
    public synchronized void handle(String path, HttpHandler handler) {
        if (overridden.remove(path)) {
            server.removeContext(path);
        }
        server.createContext(path, handler);
        overridden.add(path);
    }

    /** Forgets every account, code, favourite, rating, play, text and handler since the start. */
    public synchronized void reset() {
        accounts.clear();
        codes.clear();
        favourites.clear();
        ratings.clear();
        plays.clear();
        outbox.clear();
        requests.clear();
        for (String path : overridden) {
            server.removeContext(path);
        }
        overridden.clear();
    }

    /** The URLs asked for so far, oldest first, each as path and query. */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The texts "sent" so far, oldest first, each as "to NUMBER: TEXT". */
    public List<String> outbox() {
        return new ArrayList<>(outbox);
    }

    private void answer(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestURI().getRawPath() + "?" + exchange.getRequestURI().getRawQuery());
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            String name = path.substring(path.lastIndexOf('/', path.length() - 2) + 1).replace("/", "");
            if (path.endsWith(".png")) {
                send(exchange, "image/png", png);
            } else if (path.startsWith("/gamesbox/games/")) {
                JSONObject game = games.get(name);
                String title = game == null ? "Game" : game.getString("title");
                send(exchange, "text/html", ("<html><head><title>" + title + "</title></head><body><h1>" + title
                        + "</h1><canvas width=\"320\" height=\"240\"></canvas></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/API/InAppWAP/")) {
                String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                send(exchange, operator(path.split("/")[3], query, body));
            } else if (path.startsWith("/gamesbox/Apis/")) {
                query.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
                send(exchange, api(name, query));
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private synchronized String api(String name, Map<String, String> q) throws Exception {
        String phone = q.getOrDefault("phonenumber", "");
        String[] account = accounts.get(phone);
        switch (name) {
            case "getContent":
                return content(phone).toString();
            case "checkuser":
                return accounts.containsKey(q.getOrDefault("username", ""))
                        ? result("Error", 1, "Result", "This phone number is already registered")
                        : result("Error", 0, "Result", "This phone number is free");
            case "Login":
                String password = q.getOrDefault("password", "");
                if ("signup".equals(q.get("type")) && account == null) {
                    if (phone.isEmpty() || password.isEmpty()) {
                        return result("error", 1, "result", "A phone number and a password are needed");
                    }
                    account = new String[]{password, String.valueOf(accounts.size() + 1)};
                    accounts.put(phone, account);
                } else if (account == null || !account[0].equals(password)) {
                    return result("error", 1, "result", "signup".equals(q.get("type"))
                            ? "This phone number is already registered" : "Wrong phone number or password");
                }
                return new JSONObject().put("error", 0).put("userId", Integer.parseInt(account[1]))
                        .put("result", "Welcome").toString();
            case "UpdatePassword":
                if (account == null || !account[0].equals(q.get("oldpassword"))) {
                    return result("error", 1, "result", "The old password is wrong");
                }
                account[0] = q.getOrDefault("newpassword", "");
                return result("error", 0, "result", "Password changed");
            case "ForgetPassword":
                if (account == null) {
                    return result("error", 1, "result", "No account has the number " + phone);
                }
                text(phone, "Your password is " + account[0]);
                return result("error", 0, "result", "Your password was sent by SMS to " + phone);
            case "InAppPhoneNumberVerification":
                String msisdn = q.getOrDefault("MSISDN", "");
                if (msisdn.isEmpty()) {
                    return result("Error", 1, "Result", "The phone number is missing");
                }
                if ("OTP".equals(q.get("Action"))) {
                    String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
                    codes.put(msisdn, code);
                    text(msisdn, "Your verification code is " + code);
                    return result("Error", 0, "Result", "A code was sent to " + msisdn);
                }
                String code = codes.get(msisdn);
                if (code == null || !code.equals(q.get("pincode"))) {
                    return result("Error", 1, "Result", "Wrong verification code");
                }
                codes.remove(msisdn);
                return result("Error", 0, "Result", "Phone number verified");
            case "AddUserActivity":
                String item = q.getOrDefault("itemid", "");
                String type = q.getOrDefault("type", "");
                if (!games.containsKey(item) || (!"2".equals(type) && account == null)) {
                    return result("Error", 1, "Result", "Refused");
                }
                if ("2".equals(type)) {
                    plays.merge(item, 1, Integer::sum);
                } else if ("3".equals(type)) {
                    favourites.computeIfAbsent(phone, k -> new HashSet<>()).add(item);
                } else if ("4".equals(type)) {
                    favourites.computeIfAbsent(phone, k -> new HashSet<>()).remove(item);
                } else {
                    return result("Error", 1, "Result", "Unknown type");
                }
                return result("Error", 0, "Result", "Done");
            case "RateContent":
                // the app counts a body holding "ok" as success, so a refusal must not hold it
                double rate;
                try {
                    rate = Double.parseDouble(q.getOrDefault("rate", ""));
                } catch (NumberFormatException e) {
                    rate = 0;
                }
                if (!games.containsKey(q.getOrDefault("itemid", "")) || account == null || rate < 1 || rate > 5) {
                    return result("Error", 1, "Result", "Rating refused");
                }
                ratings.computeIfAbsent(q.get("itemid"), k -> new HashMap<>()).put(phone, rate);
                return result("Error", 0, "Result", "OK");
            default:
                return result("Error", 1, "Result", "Unknown API " + name);
        }
    }

    private JSONObject content(String phone) throws Exception {
        JSONArray html5 = new JSONArray();
        Set<String> favourite = favourites.getOrDefault(phone, Collections.<String>emptySet());
        for (JSONObject category : categories) {
            JSONArray content = new JSONArray();
            JSONArray list = category.getJSONArray("games");
            for (int i = 0; i < list.length(); i++) {
                JSONObject game = list.getJSONObject(i);
                String id = game.getString("id");
                Map<String, Double> votes = ratings.getOrDefault(id, Collections.<String, Double>emptyMap());
                double sum = 0;
                JSONArray seed = game.getJSONArray("ratings");
                for (int j = 0; j < seed.length(); j++) {
                    sum += seed.getDouble(j);
                }
                for (double vote : votes.values()) {
                    sum += vote;
                }
                int count = seed.length() + votes.size();
                content.put(new JSONObject().put("ID", id).put("Title", game.getString("title"))
                        .put("Description", game.getString("description"))
                        .put("Content", "https://cdn.example/gamesbox/games/" + id + "/")
                        .put("ThumbnailLarge", "https://cdn.example/gamesbox/images/game-" + id + ".png")
                        .put("PackageId", "com.gamesbox.game" + id)
                        .put("IsPremium", game.getBoolean("premium") ? "True" : "False")
                        .put("IsFavorite", favourite.contains(id) ? "True" : "False")
                        .put("AvRate", count == 0 ? "0" : String.format(Locale.ROOT, "%.1f", sum / count))
                        .put("OwnRate", votes.containsKey(phone) ? String.valueOf(votes.get(phone)) : "0")
                        .put("PlayCount", game.getInt("plays") + plays.getOrDefault(id, 0)));
            }
            html5.put(new JSONObject().put("ID", category.getString("id")).put("Name", category.getString("name"))
                    .put("Icon", "https://cdn.example/gamesbox/images/category-" + category.getString("id") + ".png")
                    .put("Content", content));
        }
        return new JSONObject().put("Content", new JSONArray().put(new JSONObject().put("HTML5", html5)));
    }

    /** The operator's subscription billing: every number is unpaid. */
    private String operator(String name, Map<String, String> q, String body) throws Exception {
        if (name.equals("Lookup")) {
            String msisdn = new JSONObject(body.isEmpty() ? "{}" : body).optString("MSISDN", "");
            return new JSONObject().put("Error", 0).put("Status", new JSONObject().put("value", msisdn.isEmpty() ? 3 : 2))
                    .put("Uns", false).put("MAD", false).toString();
        }
        String title = name.equals("Uns") ? "How to unsubscribe" : "My account";
        return "<html><body><h3>" + title + "</h3><p>The number " + q.getOrDefault("MSISDN", "")
                + " has no subscription, so there is nothing to unsubscribe from.</p></body></html>";
    }

    private void text(String phone, String message) {
        String entry = "to " + phone + ": " + message;
        outbox.add(entry);
        System.out.println("[stand-in SMS] " + entry);
    }

    private static String result(String errorKey, int error, String resultKey, String result) throws Exception {
        return new JSONObject().put(errorKey, error).put(resultKey, result).toString();
    }

    private static Map<String, String> parse(String rawQuery) throws Exception {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String text) throws Exception {
        send(exchange, text.startsWith("<") ? "text/html" : "application/json", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws Exception {
        exchange.getResponseHeaders().set("Content-Type", type + (type.startsWith("text") || type.endsWith("json") ? "; charset=utf-8" : ""));
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }
}
