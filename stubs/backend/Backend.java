/*
 * Stand-in for the app's HTTPS backend (instance lookup, product data, scan upload, users and
 * reports), JDK only. It serves every host name of the hosts file on port 443 with the
 * certificate of keystore.p12, which is also the app's res/raw/autentico, and answers by the last
 * part of the path from the records in data/ and from what it was sent. Started once per JVM; what
 * it stores is kept in the system properties, where every Robolectric sandbox can read it.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {
    /**
     * Key of the system property that holds the shared store map. Because start() sets it only
     * after server.start(), a failure earlier on, such as a missing keystore or port 443 already
     * taken, leaves no mark, and the next call tries again.
     */
    private static final String STORE = "backend.store";
    /**
     * Matches only brace pairs with no brace inside, so objects() reads flat objects and, for a
     * nested object, picks up just the innermost one.
     */
    private static final Pattern OBJECT = Pattern.compile("\\{[^{}]*\\}");
    /**
     * Captures only string-valued pairs whose value has no quote in it, so numbers, booleans and
     * nulls never reach the maps.
     */
    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"([^\"]*)\"");
    /**
     * Relative paths resolve against the JVM's working directory unless the backend.dir property
     * names another folder.
     */
    private static final Path DIR = Paths.get(System.getProperty("backend.dir", "stubs/backend"));

    /** Starts the server unless this JVM already runs it. */
    public static synchronized void start() throws Exception {
        // A second call, from any thread, returns here once the store is published, so each JVM
        // binds port 443 at most once.
        if (System.getProperties().get(STORE) != null) {
            return;
        }
        // Scans and reports start empty and users are seeded from data/users.json. The lists are
        // synchronized because requests run on several pool threads at once.
        Map<String, List<Map<String, String>>> store = new ConcurrentHashMap<>();
        store.put("scans", Collections.synchronizedList(new ArrayList<>()));
        store.put("reports", Collections.synchronizedList(new ArrayList<>()));
        store.put("users", Collections.synchronizedList(objects(read("users.json"))));
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(DIR.resolve("keystore.p12").toFile())) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Null trust managers and random source select the defaults, so the server presents its
        // certificate and asks no client certificate.
        tls.init(kmf.getKeyManagers(), null, null);
        // Backlog 0 leaves the queue length to the system default, and only the loopback address
        // is bound.
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        // One context at "/" receives every path, and handle() dispatches on the last path
        // segment. A RuntimeException is printed and answered with 500, while an IOException goes
        // on to the HTTP server.
        server.createContext("/", exchange -> {
            try {
                handle(exchange, store);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply(exchange, 500, "error".getBytes(StandardCharsets.UTF_8));
            }
        });
        // Daemon threads let the JVM exit when the tests end without stopping the server.
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.getProperties().put(STORE, store);
    }

    /** What the backend stored: "scans", "reports" or "users", each a list of form fields. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> stored(String kind) {
        // Throws NullPointerException if start() never ran, since the property is then absent, and
        // gives null for any kind other than the three.
        return ((Map<String, List<Map<String, String>>>) System.getProperties().get(STORE)).get(kind);
    }

    private static void handle(HttpExchange exchange, Map<String, List<Map<String, String>>> store) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // The form comes only from the request body, so query-string parameters are never read.
        // ISO-8859-1 maps each byte to one char before percent-decoding.
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
        System.out.println("backend: " + exchange.getRequestHeaders().getFirst("Host") + " " + path + " " + form);
        // For "/app/jSonGetDatiProdottoFromRfid.php" the name is
        // "jSonGetDatiProdottoFromRfid.php".
        String name = path.substring(path.lastIndexOf('/') + 1);
        // Photo paths are served as raw file bytes by their last segment, before any id handling.
        if (path.contains("/uploads/photo/")) {
            Path photo = DIR.resolve("data/photo").resolve(name);
            if (Files.isRegularFile(photo)) {
                reply(exchange, 200, Files.readAllBytes(photo));
            } else {
                reply(exchange, 404, new byte[0]);
            }
            return;
        }
        // Only bollabyrfid.php takes its id from "uid". Stripping every non-alphanumeric keeps the
        // id a bare file name, so "ab-12/.." becomes "ab12", and a missing field gives "".
        String id = form.getOrDefault(name.equals("bollabyrfid.php") ? "uid" : "id", "").replaceAll("[^0-9a-zA-Z]", "");
        String answer;
        switch (name) {
            case "jSonGetDatiIstanza.php":
                // instances.json is read as one flat object from id to server name, and an unknown
                // id answers an empty array.
                String server = fields(read("instances.json")).get(id);
                answer = server == null ? "[]" : "[{\"servername\":\"" + server + "\"}]";
                break;
            case "jSonGetDatiProdottoFromRfid.php":
                // The third argument to record() is the answer sent when no data file matches the
                // id.
                answer = record("products", id, "false");
                break;
            case "jSonGetLabelFromRfid_new.php":
                answer = record("labels", id, "[]");
                break;
            case "jSonGetProductImage.php":
                answer = record("images", id, "[]");
                break;
            case "bollabyrfid.php":
                answer = record("delivery", id, "false");
                break;
            case "jSonGetDatiMotivazione.php":
                answer = read("reasons.json");
                break;
            case "jSonGetListaProdotti.php":
                answer = read("product_names.json");
                break;
            case "jSonGetIP_new.php":
                store.get("scans").add(form);
                answer = "true";
                break;
            case "jSonAddReport.php":
                store.get("reports").add(form);
                answer = "true";
                break;
            case "jSonAddUser.php":
                answer = addUser(store.get("users"), form);
                break;
            case "jSonCheckUserExist.php":
                // The loop has no break, so with several matches the last user wins. The email
                // comparison here is case-sensitive, unlike the duplicate check in addUser, and
                // the reply includes every stored field, password too.
                answer = "false";
                for (Map<String, String> user : store.get("users")) {
                    if (user.get("email").equals(form.get("user_email")) && user.get("password").equals(form.get("user_passw"))) {
                        answer = json(user);
                    }
                }
                break;
            default:
                reply(exchange, 404, new byte[0]);
                return;
        }
        reply(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

    private static String addUser(List<Map<String, String>> users, Map<String, String> form) {
        // Locking the list itself is the same lock the synchronized list uses, so the duplicate
        // check and the add happen as one step against other requests.
        synchronized (users) {
            for (Map<String, String> user : users) {
                if (user.get("email").equalsIgnoreCase(form.get("user_email"))) {
                    return "false";
                }
            }
            Map<String, String> user = new LinkedHashMap<>();
            // Ids count up from 100 by list size: with two seeded users the first new user gets
            // "102".
            user.put("id", String.valueOf(100 + users.size()));
            user.put("nome", form.get("user_nome"));
            user.put("cognome", form.get("user_cognome"));
            user.put("email", form.get("user_email"));
            user.put("password", form.get("user_passw"));
            user.put("lingua", form.get("user_lingua"));
            users.add(user);
            return "true";
        }
    }

    private static String record(String kind, String id, String missing) throws IOException {
        Path file = DIR.resolve("data").resolve(kind).resolve(id + ".json");
        // An empty id answers the fallback without looking on disk, where it would name a file
        // called ".json".
        return !id.isEmpty() && Files.isRegularFile(file) ? Files.readString(file) : missing;
    }

    private static String read(String file) throws IOException {
        return Files.readString(DIR.resolve("data").resolve(file));
    }

    /** The string fields of a flat JSON object. */
    private static Map<String, String> fields(String json) {
        Map<String, String> values = new LinkedHashMap<>();
        Matcher m = FIELD.matcher(json);
        while (m.find()) {
            values.put(m.group(1), m.group(2));
        }
        return values;
    }

    /** The flat objects of a JSON array. */
    private static List<Map<String, String>> objects(String json) {
        List<Map<String, String>> list = new ArrayList<>();
        Matcher m = OBJECT.matcher(json);
        while (m.find()) {
            list.add(fields(m.group()));
        }
        return list;
    }

    private static String json(Map<String, String> values) {
        StringBuilder out = new StringBuilder("{");
        for (Map.Entry<String, String> e : values.entrySet()) {
            String value = String.valueOf(e.getValue()).replace("\\", "\\\\").replace("\"", "\\\"");
            // The comma goes before every entry but the first, since a length over 1 means
            // something already follows "{". String.valueOf above turns a null value into the text
            // null.
            out.append(out.length() > 1 ? "," : "").append('"').append(e.getKey()).append("\":\"").append(value).append('"');
        }
        return out.append('}').toString();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs with no '=' or an empty name are skipped, including the single empty pair an
            // empty body gives. A repeated name keeps its last value.
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.ISO_8859_1),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.ISO_8859_1));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        // A length of -1 tells the exchange no body follows, and the empty write below then just
        // closes the stream.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
