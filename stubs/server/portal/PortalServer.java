/*
 * Stand-in for the game portal (www.gamesdk.example/loginApi/*.php and
 * www.sdk-server.example/loginApi/PushService.php). It is NOT the real server: a plain
 * JDK HTTP server that keeps accounts, guest accounts, bindings, credits, invite counts,
 * rewards and push registrations in memory and answers the JSON that ConnectUjetServer
 * and GCMIntentService read. It also serves the SDK background image (bg.png).
 *
 * The SDK reaches it through the JVM's proxy properties (http.proxyHost=127.0.0.1,
 * http.proxyPort=<port>), so requests arrive with an absolute URI; it routes on the path.
 * The SDK's HTTPS requests (the portal's loginApi) take https.proxyHost=127.0.0.1 and
 * https.proxyPort=<tlsPort>: a CONNECT there is joined to a TLS side of the same server,
 * which shows the self-signed www.gamesdk.example certificate in portal.p12; the client
 * trusts it through javax.net.ssl.trustStore=<portal.p12> (password portal-stand-in).
 * Settings: portal.properties and bg.png in stubs/server/portal/ (relative to the working
 * directory; the system property portal.dir names another folder).
 *
 * Run: java stubs/server/portal/PortalServer.java <port>        (from the repository root)
 * Tests: PortalServer s = PortalServer.start(0); ... s.port() ... s.stop();
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PortalServer {

    /** The URL type=17 answers; the SDK's Downloader fetches it through the proxy. */
    public static final String BG_URL = "http://www.gamesdk.example/loginApi/sdk_bg.png";

    /** A portal account (kind 0), a guest account (kind 1) or a community fb/google account (kind 2). */
    private static final class Account {
        final String id, name, passwd;
        final int kind;
        String boundTo = "";
        Account(String id, String name, String passwd, int kind) {
            this.id = id; this.name = name; this.passwd = passwd; this.kind = kind;
        }
    }

    /** One account's state in the invite campaign. */
    private static final class Invite {
        final Set<String> names = new LinkedHashSet<>();
        boolean like;
        final boolean[] received = new boolean[4]; // like, first, second, third
    }

    /** Already-built JSON, put into an object as it is. */
    private record Json(String text) { }

    private final Properties settings = new Properties();
    private final byte[] background;
    private final Map<String, Account> accounts = new HashMap<>();   // by account name
    private final Map<String, String> guests = new HashMap<>();      // device id -> guest account name
    private final Map<String, Integer> credits = new HashMap<>();    // account name -> credits
    private final Map<String, Invite> invites = new HashMap<>();     // account name -> campaign state
    private final Map<String, String> push = new HashMap<>();        // app_id -> registration id
    private int counter, guestCounter;
    private HttpServer server;
    private HttpsServer tls;
    private ServerSocket tunnel;
    private ExecutorService executor;
    private boolean verbose;

    private PortalServer(Path dir) throws IOException {
        try (Reader in = Files.newBufferedReader(dir.resolve("portal.properties"), StandardCharsets.UTF_8)) {
            settings.load(in);
        }
        background = Files.readAllBytes(dir.resolve("bg.png"));
    }

    /** Starts a stand-in on 127.0.0.1:port (0 = a free port) with the settings in stubs/server/portal/. */
    public static PortalServer start(int port) {
        try {
            Path dir = Paths.get(System.getProperty("portal.dir", "stubs/server/portal"));
            PortalServer p = new PortalServer(dir);
            p.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            p.executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "portal-stand-in");
                t.setDaemon(true);
                return t;
            });
            p.server.setExecutor(p.executor);
            p.server.createContext("/", p::handle);
            p.server.start();
            p.tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            p.tls.setHttpsConfigurator(new HttpsConfigurator(sslContext(dir)));
            p.tls.setExecutor(p.executor);
            p.tls.createContext("/", p::handle);
            p.tls.start();
            p.tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            p.executor.execute(p::acceptTunnels);
            return p;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("portal stand-in: cannot read portal.p12", e);
        } catch (IOException e) {
            throw new UncheckedIOException("portal stand-in: cannot start (run from the repository root?)", e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    /** The HTTPS proxy port: it answers CONNECT, whatever host is asked, with the TLS side. */
    public int tlsPort() { return tunnel.getLocalPort(); }

    public void stop() {
        server.stop(0);
        tls.stop(0);
        try {
            tunnel.close();
        } catch (IOException e) {
            // already closed
        }
        executor.shutdownNow();
    }

    /** Overrides a setting of portal.properties (e.g. isSwitch, postSwitch, first_condition); null removes it. */
    public synchronized void set(String key, String value) {
        if (value == null) settings.remove(key); else settings.setProperty(key, value);
    }

    public synchronized void setCredits(String account, int value) { credits.put(account, value); }

    /** The registration id last stored by PushService.php for this app, or null. */
    public synchronized String pushInfo(String appId) { return push.get(appId); }

    public static void main(String[] args) {
        PortalServer p = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        p.verbose = true;
        System.out.println("Portal stand-in listening on 127.0.0.1:" + p.port()
                + " (use it as the HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + p.port()
                + ", and as the HTTPS proxy: -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + p.tlsPort() + ")");
    }

    // ---- HTTPS ----

    private static SSLContext sslContext(Path dir) throws IOException, GeneralSecurityException {
        char[] password = "portal-stand-in".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("portal.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                executor.execute(() -> connect(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Reads the CONNECT request up to its empty line, answers 200 and passes the bytes both ways to the TLS side. */
    private void connect(Socket client) {
        try {
            Socket origin = new Socket("127.0.0.1", tls.getAddress().getPort());
            InputStream in = client.getInputStream();
            for (int c, breaks = 0; breaks < 4 && (c = in.read()) != -1; )
                breaks = c == '\r' || c == '\n' ? breaks + 1 : 0;
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            client.getOutputStream().flush();
            executor.execute(() -> pipe(origin, client));
            pipe(client, origin);
        } catch (IOException e) {
            close(client);
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) {
            // one side closed
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
            // already closed
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath() == null ? "" : ex.getRequestURI().getPath();
            if (verbose) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
            if (path.endsWith("/sdk_bg.png")) {
                send(ex, 200, "image/png", background);
                return;
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String body;
            synchronized (this) {
                if (path.endsWith("/ujetLogin.php")) body = login(q);
                else if (path.endsWith("/DrarilioInvite.php")) body = invite(q);
                else if (path.endsWith("/PushService.php")) body = push(q);
                else body = null;
            }
            if (body == null) send(ex, 404, "application/json; charset=UTF-8", bytes(fail(404, "not found")));
            else send(ex, 200, "application/json; charset=UTF-8", bytes(body));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    /** Splits each pair at its first '=' and keeps the value raw (Base64's + / = arrive as they are). */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(pair.substring(0, i), pair.substring(i + 1));
            else if (!pair.isEmpty()) q.put(pair, "");
        }
        return q;
    }

    /** A Base64 query value, decoded (tolerant); "" when missing or not Base64. */
    private static String arg(Map<String, String> q, String name) {
        try {
            return new String(Base64.getMimeDecoder().decode(q.getOrDefault(name, "")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    // ---- ujetLogin.php ----

    private String login(Map<String, String> q) {
        switch (q.getOrDefault("type", "")) {
            case "14": { // login: nor / fb / google
                String name = arg(q, "account"), type = arg(q, "acctype");
                Account a = accounts.get(name);
                if (type.equals("nor")) {
                    if (a == null || a.kind != 0) return fail(1, "\u5e33\u865f\u4e0d\u5b58\u5728"); // account does not exist
                    if (!a.passwd.equals(arg(q, "password"))) return fail(2, "\u5bc6\u78bc\u932f\u8aa4"); // wrong password
                } else if (type.equals("fb") || type.equals("google")) {
                    if (name.isEmpty()) return fail(1, "\u5e33\u865f\u4e0d\u53ef\u7559\u767d"); // account is empty
                    if (a == null) a = add(name, null, 2);
                    else if (a.kind != 2) return fail(3, "\u5e33\u865f\u985e\u578b\u4e0d\u7b26"); // wrong account type
                } else {
                    return fail(4, "\u5e33\u865f\u985e\u578b\u4e0d\u7b26"); // wrong account type
                }
                return ok("\u767b\u5165\u6210\u529f", "SessionId", session(), "User", user(a)); // logged in
            }
            case "2": { // sign-up
                String name = arg(q, "account"), pwd = arg(q, "password");
                if (name.isEmpty() || pwd.isEmpty()) return fail(1, "\u5e33\u865f\u5bc6\u78bc\u4e0d\u53ef\u7559\u767d"); // empty
                if (accounts.containsKey(name)) return fail(2, "\u5e33\u865f\u5df2\u5b58\u5728"); // account taken
                Account a = add(name, pwd, 0);
                return ok("\u8a3b\u518a\u6210\u529f", "User", user(a, "passwd", b64(pwd))); // signed up
            }
            case "13": { // guest sign-up, one guest account per device
                String did = arg(q, "did");
                Account a = accounts.get(guests.getOrDefault(did, ""));
                if (a == null) {
                    String name;
                    do { name = "guest" + (++guestCounter); } while (accounts.containsKey(name));
                    a = add(name, null, 1);
                    guests.put(did, name);
                }
                return ok("\u767b\u5165\u6210\u529f", "SessionId", session(), "User", user(a, "hash", b64(""))); // logged in
            }
            case "15": { // bind the current guest / community account to a new (1) or existing (2) portal account
                Account a = accounts.get(arg(q, "account"));
                String name = arg(q, "tieaccount"), pwd = arg(q, "tiepwd"), tietype = arg(q, "tietype");
                if (a == null) return fail(1, "\u5e33\u865f\u4e0d\u5b58\u5728"); // account does not exist
                if (a.kind == 0 || !a.boundTo.isEmpty()) return fail(2, "\u6b64\u5e33\u865f\u5df2\u7d81\u5b9a"); // already bound
                if (name.isEmpty() || pwd.isEmpty()) return fail(3, "\u5e33\u865f\u5bc6\u78bc\u4e0d\u53ef\u7559\u767d"); // empty
                if (tietype.equals("1")) {
                    if (accounts.containsKey(name)) return fail(4, "\u5e33\u865f\u5df2\u5b58\u5728"); // account taken
                    add(name, pwd, 0);
                } else if (tietype.equals("2")) {
                    Account t = accounts.get(name);
                    if (t == null || t.kind != 0 || !t.passwd.equals(pwd))
                        return fail(5, "\u5e33\u865f\u6216\u5bc6\u78bc\u932f\u8aa4"); // wrong account or password
                } else {
                    return fail(6, "\u7d81\u5b9a\u985e\u578b\u932f\u8aa4"); // wrong bind type
                }
                a.boundTo = name;
                return ok("\u7d81\u5b9a\u6210\u529f"); // bound
            }
            case "6": { // credits
                Account a = accounts.get(arg(q, "account"));
                if (a == null) return fail(1, "\u5e33\u865f\u4e0d\u5b58\u5728"); // account does not exist
                return ok("\u6210\u529f", "User", user(a)); // done
            }
            case "17": // SDK background
                return ok("\u6210\u529f", "resource", BG_URL);
            case "18": // ad switch and announcement
                return ok("\u6210\u529f", "isSwitch", num("isSwitch"), "ad_appid", get("ad_appid"),
                        "ad_signature", get("ad_signature"), "postSwitch", num("postSwitch"),
                        "postValue", get("postValue"), "postTitle", get("postTitle"), "debug", num("debug"));
            default:
                return null;
        }
    }

    private Account add(String name, String passwd, int kind) {
        Account a = new Account(String.valueOf(++counter), name, passwd, kind);
        accounts.put(name, a);
        return a;
    }

    /** The portal's User: id, account, credits, tieType, tieaccount (+ extra pairs); strings in Base64. */
    private Json user(Account a, Object... extra) {
        boolean tied = a.kind == 0 || !a.boundTo.isEmpty();
        List<Object> kv = new ArrayList<>(List.of("id", a.id, "account", b64(a.name),
                "credits", credits.getOrDefault(a.name, num("credits")),
                "tieType", b64(tied ? "0" : String.valueOf(a.kind)),
                "tieaccount", b64(a.kind == 0 ? a.name : a.boundTo)));
        kv.addAll(List.of(extra));
        return new Json(obj(kv.toArray()));
    }

    private static String session() { return UUID.randomUUID().toString().replace("-", ""); }

    // ---- DrarilioInvite.php ----

    private String invite(Map<String, String> q) {
        String type = q.getOrDefault("type", "");
        if (!List.of("1", "2", "3", "4").contains(type)) return null;
        String account = arg(q, "account");
        if (account.isEmpty()) return fail(1, "\u5e33\u865f\u4e0d\u53ef\u7559\u767d"); // account is empty
        if (get("id").isEmpty()) return fail(2, "\u76ee\u524d\u6c92\u6709\u6d3b\u52d5"); // no campaign now
        if (!type.equals("2") && !arg(q, "act_id").equals(get("id")))
            return fail(3, "\u6d3b\u52d5\u4e0d\u5b58\u5728"); // no such campaign
        Invite s = invites.computeIfAbsent(account, k -> new Invite());
        switch (type) {
            case "2": // campaign settings and this account's state
                return ok("\u6210\u529f",
                        "setting", new Json(obj("id", get("id"), "like_info", get("like_info"),
                                "first_condition", num("first_condition"), "first_info", get("first_info"),
                                "second_condition", num("second_condition"), "second_info", get("second_info"),
                                "third_condition", num("third_condition"), "third_info", get("third_info"),
                                "fb_fansID", get("fb_fansID"))),
                        "invite_list", new Json(obj("invite_count", s.names.size(), "invite_names", new ArrayList<>(s.names))),
                        "receive_list", new Json(obj("like", s.received[0] ? 1 : 0, "first", s.received[1] ? 1 : 0,
                                "second", s.received[2] ? 1 : 0, "third", s.received[3] ? 1 : 0)),
                        "isLike", s.like ? 1 : 0);
            case "1": // invitations sent: namelist = Base64 of {"list":["name", ...]}
                s.names.addAll(names(arg(q, "namelist")));
                return ok("\u9080\u8acb\u6210\u529f", "invite_count", s.names.size()); // invited
            case "3": { // reward 1 = like, 2..4 = gifts 1..3
                int r;
                try { r = Integer.parseInt(arg(q, "reward").trim()); } catch (NumberFormatException e) { r = 0; }
                if (r < 1 || r > 4) return fail(4, "\u734e\u52f5\u4e0d\u5b58\u5728"); // no such reward
                if (s.received[r - 1]) return fail(5, "\u5df2\u9818\u53d6\u904e\u6b64\u734e\u52f5"); // already received
                boolean reached = r == 1 ? s.like
                        : s.names.size() >= num(new String[] {"first", "second", "third"}[r - 2] + "_condition");
                if (!reached) return fail(6, "\u5c1a\u672a\u9054\u6210\u689d\u4ef6"); // not reached yet
                s.received[r - 1] = true;
                return ok("\u9818\u53d6\u6210\u529f", "reward", r); // received
            }
            default: // "4": the like
                if (arg(q, "isLike").trim().equals("1")) s.like = true;
                return ok("\u6210\u529f", "isLike", s.like ? 1 : 0);
        }
    }

    /** The quoted strings inside the "list" array of {"list":["a","b"]} (JSON escapes undone). */
    static List<String> names(String json) {
        List<String> out = new ArrayList<>();
        int i = json.indexOf("\"list\"");
        i = i < 0 ? -1 : json.indexOf('[', i);
        if (i < 0) return out;
        for (i++; i < json.length() && json.charAt(i) != ']'; i++) {
            if (json.charAt(i) != '"') continue;
            StringBuilder b = new StringBuilder();
            for (i++; i < json.length() && json.charAt(i) != '"'; i++) {
                char c = json.charAt(i);
                if (c == '\\' && i + 1 < json.length()) {
                    char e = json.charAt(++i);
                    if (e == 'u' && i + 4 < json.length()) {
                        c = (char) Integer.parseInt(json.substring(i + 1, i + 5), 16);
                        i += 4;
                    } else {
                        c = e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == 'b' ? '\b' : e == 'f' ? '\f' : e;
                    }
                }
                b.append(c);
            }
            out.add(b.toString());
        }
        return out;
    }

    // ---- PushService.php (plain values) ----

    private String push(Map<String, String> q) {
        if (!"setMobileInfo".equals(q.get("m"))) return null;
        String app = q.getOrDefault("app_id", ""), id = q.getOrDefault("push_info", "");
        if (app.isEmpty() || id.isEmpty()) return fail(1, "\u53c3\u6578\u932f\u8aa4"); // bad parameters
        push.put(app, id);
        return ok("\u6210\u529f");
    }

    // ---- settings and JSON ----

    private String get(String key) { return settings.getProperty(key, ""); }

    private int num(String key) {
        try { return Integer.parseInt(get(key).trim()); } catch (NumberFormatException e) { return 0; }
    }

    private static String b64(String s) { return Base64.getEncoder().encodeToString(bytes(s)); }

    private static byte[] bytes(String s) { return s.getBytes(StandardCharsets.UTF_8); }

    private static String ok(String description, Object... kv) {
        Object[] all = new Object[kv.length + 4];
        all[0] = "code"; all[1] = 0; all[2] = "description"; all[3] = description;
        System.arraycopy(kv, 0, all, 4, kv.length);
        return obj(all);
    }

    private static String fail(int code, String description) { return obj("code", code, "description", description); }

    /** {"k": v, ...}: v is a String (quoted), a number, a Json (as it is) or a List of strings. */
    private static String obj(Object... kv) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            b.append(i == 0 ? "" : ",").append(quote((String) kv[i])).append(':').append(value(kv[i + 1]));
        }
        return b.append('}').toString();
    }

    private static String value(Object v) {
        if (v instanceof Json j) return j.text();
        if (v instanceof Number) return v.toString();
        if (v instanceof List<?> list) {
            StringBuilder b = new StringBuilder("[");
            for (Object o : list) b.append(b.length() > 1 ? "," : "").append(quote(String.valueOf(o)));
            return b.append(']').toString();
        }
        return quote(String.valueOf(v));
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
            }
        }
        return b.append('"').toString();
    }
}
