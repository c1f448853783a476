// Stand-in for the app's server, which cannot be had here: a small working replacement on loopback
// over HTTPS (certificate for localhost in stubs/server/localhost.p12). It answers the form POSTs
// the app makes (one "method" field each) in the shapes the app reads, keeps its clients in memory
// while it runs, starting from the files in stubs/server/data, and serves the .ovpn configs that
// countrylist names. Run: mvn -q test-compile exec:java -Dexec.classpathScope=test
// -Dexec.mainClass=stubserver.StubServer -Dexec.arguments=8443
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads clients, products and countries from JSON files once, then serves two HTTPS paths from a
 * cached thread pool. Each api.php request has its form body parsed, then answer dispatches on the
 * method field while holding this instance's lock, because register and startTrial change the
 * shared clients array in place. countrylist reads distances from distanceKm and builds config
 * links that the /ovpn/ handler answers with a fixed config template. Nothing is written back to
 * the data files, so registered clients and trials last only while this instance runs.
 */
public class StubServer {
    private static final char[] STORE_PASSWORD = "changeit".toCharArray();
    private static final double EARTH_RADIUS_KM = 6371.0;

    private final HttpsServer server;
    private final JSONArray clients;
    private final JSONArray products;
    private final JSONArray countries;
    private final SecureRandom random = new SecureRandom();

    public StubServer(File dir, int port) throws Exception {
        // All three files are read before any socket opens; a missing or malformed file throws
        // from the constructor, so no server is started.
        clients = read(new File(dir, "data/clients.json"));
        products = read(new File(dir, "data/products.json"));
        countries = read(new File(dir, "data/servers.json"));

        // The same password unlocks both the PKCS12 store and its key.
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(new File(dir, "localhost.p12"))) {
            store.load(in, STORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, STORE_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Null trust managers and null randomness make the context use the platform defaults; no
        // client certificate is requested.
        ssl.init(keys.getKeyManagers(), null, null);

        // Port 0 lets the system pick a free port, which is how the tests run one fresh instance
        // each; apiUrl and countryList read the real port back from getAddress. A backlog of 0
        // means the system default.
        server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // Requests can run on several threads at once, which is why api takes the lock around
        // answer.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/api.php", this::api);
        server.createContext("/ovpn/", this::config);
        server.start();
    }

    /** The address the app's serverApis.API_BASE_PATH points at. */
    public String apiUrl() {
        return "https://localhost:" + server.getAddress().getPort() + "/api.php";
    }

    public void stop() {
        // A delay of 0 stops at once without waiting for exchanges still in progress.
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        StubServer stub = new StubServer(new File("stubs/server"), args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("Server stand-in at " + stub.apiUrl());
    }

    private static JSONArray read(File file) throws IOException, JSONException {
        return new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    /**
     * The length is known before headers go out. For an empty body, a length of 0 is taken by this
     * API as chunked output of any length, not as an empty response.
     */
    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void api(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        // The body is read whatever the HTTP method, so a GET with no body yields an empty form
        // and an unknown-method error.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            // A pair without '=' or with an empty name is skipped; "a=b=c" splits at the first '='
            // into name a and value "b=c". A repeated name keeps its last value, and URLDecoder
            // turns '+' into a space.
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String answer;
        try {
            // Lookups and updates of clients happen together under this lock, so two registrations
            // cannot both see an email as free or take the same id.
            synchronized (this) {
                answer = answer(form);
            }
        } catch (JSONException e) {
            send(exchange, 500, "Server error: " + e.getMessage());
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, 200, answer);
    }

    private String answer(Map<String, String> form) throws JSONException {
        // Failures of the call itself still go back as HTTP 200, told apart only by result "error"
        // and a message.
        String method = form.getOrDefault("method", "");
        switch (method) {
            case "register":
                return register(form);
            case "login": {
                JSONObject client = clientByEmail(form.get("username"));
                // The email matches without regard to case, the password exactly; a missing
                // username matches no client and gets the same error as a wrong password.
                if (client == null || !client.getString("password").equals(form.get("password"))) {
                    return error("Email or Password Invalid");
                }
                return success().put("userid", client.getInt("id")).put("firstname", client.getString("firstname"))
                        .put("lastname", client.getString("lastname")).put("email", client.getString("email"))
                        .put("status", "Active").toString();
            }
            case "resetpassword": {
                JSONObject client = clientByEmail(form.get("email"));
                if (client == null) return error("Client Not Found");
                // No mail is sent; the answer only reports that one was.
                return success().put("message", "A password reset link has been sent to " + client.getString("email")).toString();
            }
            case "starttrial":
                return startTrial(form.get("clientid"));
            case "clientproducts": {
                JSONObject client = clientById(form.get("userid"));
                if (client == null) return error("Client Not Found");
                // The client's products are wrapped as products.product, the same nesting
                // getproducts uses.
                return success().put("products", new JSONObject().put("product", client.getJSONArray("products"))).toString();
            }
            case "getproducts":
                return success().put("products", new JSONObject().put("product", products)).toString();
            case "countrylist":
                // A missing lat or lon counts as 0.
                return countryList(Double.parseDouble(form.getOrDefault("lat", "0")), Double.parseDouble(form.getOrDefault("lon", "0")));
            default:
                return error("Unknown method: " + method);
        }
    }

    private static JSONObject success() throws JSONException {
        return new JSONObject().put("result", "success");
    }

    private static String error(String message) throws JSONException {
        return new JSONObject().put("result", "error").put("message", message).toString();
    }

    private JSONObject clientByEmail(String email) throws JSONException {
        for (int i = 0; i < clients.length(); i++) {
            // The first client whose email equals the given one, ignoring case, wins; a null email
            // matches none.
            if (clients.getJSONObject(i).getString("email").equalsIgnoreCase(email)) return clients.getJSONObject(i);
        }
        return null;
    }

    private JSONObject clientById(String id) throws JSONException {
        for (int i = 0; i < clients.length(); i++) {
            // Ids are compared as text, so "07" does not find client 7.
            if (String.valueOf(clients.getJSONObject(i).getInt("id")).equals(id)) return clients.getJSONObject(i);
        }
        return null;
    }

    private String register(Map<String, String> form) throws JSONException {
        String email = form.getOrDefault("email", "");
        if (email.isEmpty() || form.getOrDefault("password", "").isEmpty()) return error("Email and password are required");
        if (clientByEmail(email) != null) return error("A user with this email address already exists");
        // The new id is one above the highest in use: ids 1 and 4 give 5, and an empty list gives
        // 1.
        int id = 0;
        for (int i = 0; i < clients.length(); i++) id = Math.max(id, clients.getJSONObject(i).getInt("id"));
        clients.put(new JSONObject().put("id", id + 1).put("firstname", form.getOrDefault("firstname", ""))
                .put("lastname", form.getOrDefault("lastname", "")).put("email", email)
                .put("password", form.get("password")).put("products", new JSONArray()));
        return success().put("clientid", id + 1).toString();
    }

    private String startTrial(String clientId) throws JSONException {
        JSONObject client = clientById(clientId);
        if (client == null) return error("Client Not Found");
        LocalDate today = LocalDate.now();
        // Every call adds another Trial product rather than replacing one; nextduedate is six days
        // after regdate, and the user name joins "vpn", the client id and six random characters,
        // for example vpn5-aB3xYz.
        client.getJSONArray("products").put(new JSONObject().put("name", "Trial").put("regdate", today.toString())
                .put("nextduedate", today.plusDays(6).toString()).put("username", "vpn" + clientId + "-" + token(6))
                .put("password", token(12)).put("customfields", new JSONObject().put("customfield", new JSONArray())));
        return success().toString();
    }

    private String token(int length) {
        String letters = "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) text.append(letters.charAt(random.nextInt(letters.length())));
        return text.toString();
    }

    /** Great-circle distance in kilometres (haversine). */
    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(a));
    }

    /** Every country with its servers; a country is as far as its nearest server. */
    private String countryList(double lat, double lon) throws JSONException {
        // The link has no scheme, only "//localhost:port/ovpn/", which is the form
        // AppTest.configPath rebuilds.
        String host = "//localhost:" + server.getAddress().getPort() + "/ovpn/";
        JSONArray answer = new JSONArray();
        for (int i = 0; i < countries.length(); i++) {
            JSONObject country = countries.getJSONObject(i);
            JSONArray servers = country.getJSONArray("servers"), data = new JSONArray();
            // A country with no servers keeps 0 km and an empty data list.
            double nearest = 0;
            for (int j = 0; j < servers.length(); j++) {
                JSONObject s = servers.getJSONObject(j);
                double km = distanceKm(lat, lon, s.getDouble("lat"), s.getDouble("lon"));
                // The first server seeds the minimum, so a real distance is never compared with
                // the starting 0.
                nearest = j == 0 ? km : Math.min(nearest, km);
                data.put(new JSONObject().put("city", s.getString("city")).put("hostname", s.getString("hostname"))
                        .put("openvpn_filepath", host + s.getString("hostname") + ".ovpn").put("tag", s.getString("tag"))
                        .put("Kilometers", km).put("Miles", km * 0.621371));
            }
            // Countries keep the file's order; nothing here sorts them by distance. Miles use the
            // factor 0.621371 per km.
            answer.put(new JSONObject().put("country", country.getString("country")).put("country_code", country.getString("country_code"))
                    .put("Kilometers", nearest).put("Miles", nearest * 0.621371).put("data", data));
        }
        return answer.toString();
    }

    /** The .ovpn config of a listed server, naming its host as the remote. */
    private void config(HttpExchange exchange) throws IOException {
        // The host is the path after /ovpn/ with one trailing ".ovpn" removed: /ovpn/de1.ovpn
        // gives de1.
        String name = exchange.getRequestURI().getPath().substring("/ovpn/".length()).replaceFirst("\\.ovpn$", "");
        try {
            for (int i = 0; i < countries.length(); i++) {
                JSONArray servers = countries.getJSONObject(i).getJSONArray("servers");
                for (int j = 0; j < servers.length(); j++) {
                    // The first server in any country whose hostname matches exactly gets the
                    // config.
                    if (servers.getJSONObject(j).getString("hostname").equals(name)) {
                        send(exchange, 200, "client\ndev tun\nproto udp\nremote " + name + " 1194\nauth-user-pass\nnobind\npersist-key\npersist-tun\n");
                        return;
                    }
                }
            }
        } catch (JSONException e) {
            send(exchange, 500, "Server error: " + e.getMessage());
            return;
        }
        // An unknown host gets a 404.
        send(exchange, 404, "No such config: " + name);
    }
}
