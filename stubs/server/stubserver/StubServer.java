package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's API hosts (wallpaper data, web config, login, upgrade, A/B tests, track and crash
 * upload), listening on 127.0.0.1 only. It serves what it holds in data/ (JSON files plus small files under
 * data/res and data/web) and answers from each request's parameters; accounts, tickets, tokens, captcha
 * codes and uploaded posts live in memory for the life of the server.
 * Point the app at it with -Ddesktopportal.api.host=BASE_URL (the value start returns, ending in "/").
 * Data answers go out as BaseBean{retcode, message, data:{cipher_text}}: cipher_text is the JSON payload
 * AES/CBC-sealed with the key given in -Dstubserver.aes.key (key used as IV too), else only Base64-encoded.
 */
public class StubServer {
    /**
     * System property name that main prints next to the base URL.
     */
    public static final String HOST_PROPERTY = "desktopportal.api.host";

    private final Gson gson = new Gson();
    private final File dataDir;
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private String base;

    /**
     * Contents of the data files, filled by load; the handlers read them and build answers from
     * copies or new wrapper objects, so the loaded trees stay as loaded.
     */
    private JsonArray groups, wallpapers, styles, webConf, experiments;
    private JsonObject tags, scripts, agreement, release, keys;

    /**
     * Accounts by id; ids run from 100001 upward in creation order.
     */
    private final Map<Integer, Account> accounts = new ConcurrentHashMap<>();
    /**
     * Login ticket (weblogin_token) to account id; tickets are never removed, so one ticket can be
     * traded for tokens again and again.
     */
    private final Map<String, Integer> tickets = new ConcurrentHashMap<>();
    /**
     * ltoken to uid; loggedInUid reads these back from the request cookie.
     */
    private final Map<String, Integer> ltokens = new ConcurrentHashMap<>();
    /**
     * Address to its latest captcha code; a newer code replaces an older one, and a successful
     * registration or mobile login removes it.
     */
    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    /**
     * Issued mmt keys; nothing removes them, so one key serves any number of captcha requests and
     * password logins.
     */
    private final Map<String, Boolean> mmtKeys = new ConcurrentHashMap<>();
    /**
     * Open challenges; verifyVerification removes the one it checks, so each challenge passes
     * verification at most once.
     */
    private final Map<String, Boolean> challenges = new ConcurrentHashMap<>();
    /**
     * Cloud configs keyed "app_id/uid".
     */
    private final Map<String, String> cloudConfigs = new ConcurrentHashMap<>();
    /**
     * Counters keyed "kind:id", for example "download:v1" or "path:cls/backyard/api/getFSM".
     */
    private final Map<String, Integer> counters = new ConcurrentHashMap<>();
    /**
     * Posted items per kind; lists only grow.
     */
    private final Map<String, List<JsonElement>> received = new ConcurrentHashMap<>();

    /**
     * An in-memory user; an empty string marks an absent mobile, email, third-party key or
     * password, and find never matches an empty name.
     */
    static final class Account {
        int id;
        String mobile = "", email = "", thirdparty = "", nickname = "", password = "";
        /**
         * Whether the password was registered with is_crypto=true; password login must send the
         * same flag.
         */
        boolean crypto;
    }

    public StubServer() {
        // The default data directory comes from the stubserver.data property and is resolved
        // against the working directory.
        this(new File(System.getProperty("stubserver.data", "stubs/server/data")));
    }

    public StubServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Binds 127.0.0.1:port (0 = any free port), loads data/ and returns the base URL, ending in "/". */
    public String start(int port) throws IOException {
        // Port 0 lets the OS pick a free port; backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Built from the port actually bound, and before load, because resolve prefixes every res/
        // and web/ string with this base.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        load();
        // One context for every path; handle does all dispatching.
        server.createContext("/", this::handle);
        // Four worker threads can handle requests at once, which is why the shared maps are
        // concurrent.
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return base;
    }

    public void stop() {
        // stop(0) closes at once without waiting for open exchanges; before start it does nothing.
        if (server != null) server.stop(0);
    }

    /** Posts taken so far under a kind: "track", "crash", "strategy", "cloud". */
    public List<JsonElement> received(String kind) {
        // A kind with no posts gives an empty immutable list; otherwise the live list comes back,
        // so later posts appear in it.
        return received.getOrDefault(kind, Collections.emptyList());
    }

    /** The last captcha code sent to a mobile number or e-mail address (null if none). */
    public String captchaFor(String account) {
        return captchas.get(account);
    }

    /** How often a vid was reported: counter("download", vid) or counter("set", vid); an endpoint asked: counter("path", path). */
    public int counter(String kind, String vid) {
        // Example: two postVideoDownload calls for vid "v1" make counter("download", "v1") return
        // 2; path keys have their leading slash stripped.
        return counters.getOrDefault(kind + ":" + vid, 0);
    }

    public static void main(String[] args) throws IOException {
        // Arguments are an optional port and then an optional data directory; with none, the port
        // is 0 and the directory is the default.
        StubServer stub = args.length > 1 ? new StubServer(new File(args[1])) : new StubServer();
        // A port argument that is not a number makes parseInt throw before anything is bound.
        String url = stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server listening: -D" + HOST_PROPERTY + "=" + url);
    }

    // ------------------------------------------------------------------ data

    private void load() throws IOException {
        // A missing file or a wrong top-level type throws here, so start fails after the socket is
        // bound but before the server is started.
        groups = read("groups.json").getAsJsonArray();
        wallpapers = read("wallpapers.json").getAsJsonArray();
        styles = read("styles.json").getAsJsonArray();
        webConf = read("webconf.json").getAsJsonArray();
        experiments = read("abtest.json").getAsJsonArray();
        tags = read("tags.json").getAsJsonObject();
        scripts = read("scripts.json").getAsJsonObject();
        agreement = read("agreement.json").getAsJsonObject();
        release = read("release.json").getAsJsonObject();
        keys = read("keys.json").getAsJsonObject();
        // Seeded accounts get ids in file order from 100001, crypto false and no third-party key;
        // the file's nickname replaces the default "user" + id.
        for (JsonElement e : read("accounts.json").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Account a = newAccount(str(o, "mobile"), str(o, "email"), "", str(o, "password"), false);
            a.nickname = str(o, "nickname");
        }
    }

    /** Reads a data file; "res/..." and "web/..." strings become URLs on this server, empty sign/zero size filled from the file. */
    private JsonElement read(String name) throws IOException {
        JsonElement root = JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
        resolve(root);
        return root;
    }

    /**
     * Walks the tree in place: strings starting with res/ or web/ become base + string, and
     * objects holding such a string get a zero size or empty sign filled from the file on disk.
     */
    private void resolve(JsonElement e) throws IOException {
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) resolve(c);
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            // Iterates over a snapshot of the entries because the loop rewrites values in this
            // same object.
            for (Map.Entry<String, JsonElement> en : new ArrayList<>(o.entrySet())) {
                JsonElement v = en.getValue();
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()
                        && (v.getAsString().startsWith("res/") || v.getAsString().startsWith("web/"))) {
                    // Query or fragment is cut off to find the file, while the URL keeps it:
                    // "res/a.mp4?v=2" reads data/res/a.mp4 and becomes base + "res/a.mp4?v=2".
                    File f = new File(dataDir, v.getAsString().replaceAll("[?#].*", ""));
                    o.addProperty(en.getKey(), base + v.getAsString());
                    // Filled only when the file exists and the object already has the key; a
                    // missing file leaves size 0 and sign empty, while the URL is still rewritten.
                    if (f.isFile() && o.has("size") && o.get("size").getAsLong() == 0) o.addProperty("size", f.length());
                    // The sign becomes the lowercase hex MD5 of the file bytes.
                    if (f.isFile() && o.has("sign") && o.get("sign").getAsString().isEmpty()) o.addProperty("sign", md5(Files.readAllBytes(f.toPath())));
                } else {
                    // Everything else is walked, so nested objects and arrays are rewritten too;
                    // numbers, booleans and other strings are left as they are.
                    resolve(v);
                }
            }
        }
    }

    // ------------------------------------------------------------------ routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            // Leading slashes are removed, so "/cls/backyard/api/getFSM" routes as
            // "cls/backyard/api/getFSM".
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            // The body is read in full before dispatch, file requests included.
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            // Form fields are added over the query parameters, so a key present in both takes the
            // body's value.
            if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) q.putAll(params(new String(body, StandardCharsets.UTF_8)));
            // Counted before dispatch, so file requests and unknown paths are counted too.
            counters.merge("path:" + path, 1, Integer::sum);
            // File paths skip route and the JSON envelopes entirely.
            if (path.startsWith("res/") || path.startsWith("web/")) {
                serveFile(ex, path, q);
                return;
            }
            JsonObject answer = route(ex, path, q, body);
            // A null answer means no endpoint (404); a "_status" set by status() is removed so it
            // never reaches the client and becomes the HTTP code; every other answer, retcode -1
            // ones included, goes out as 200.
            int code = answer == null ? 404 : answer.has("_status") ? answer.remove("_status").getAsInt() : 200;
            if (answer == null) answer = envelope(-1, "no such endpoint: " + path, JsonNull.INSTANCE);
            send(ex, code, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Any exception, such as an unparsable body, ends in a 500 whose message is the
            // exception's text.
            e.printStackTrace();
            send(ex, 500, "application/json", gson.toJson(envelope(-1, String.valueOf(e), JsonNull.INSTANCE)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject route(HttpExchange ex, String path, Map<String, String> q, byte[] body) throws Exception {
        // The language defaults to zh-cn and is lowercased so pick can match the data file's keys.
        String lang = header(ex, "x-rpc-language", "zh-cn").toLowerCase();
        // Only the exact string "true" shows items marked _preview.
        boolean preview = "true".equals(q.get("is_preview"));
        switch (path) {
            // ---- wallpaper data (BaseBean<AESBean>)
            case "cls/backyard/api/listVideoGroups": {
                JsonArray list = new JsonArray();
                // Hidden groups are skipped, and clean strips the server's "_" keys from each
                // copy.
                for (JsonElement g : groups) if (visible(g, preview)) list.add(clean(g));
                return sealed(obj("list", list));
            }
            case "cls/backyard/api/getVideoGroupStats": {
                // An unknown or hidden group answers retcode -1 with HTTP 200.
                if (findGroup(q.get("key"), preview) == null) return envelope(-1, "unknown group " + q.get("key"), JsonNull.INSTANCE);
                // per format: the wallpaper count and the tags in use; "AllVideoFormat" sums every format
                Map<String, List<String>> tagsByFormat = new LinkedHashMap<>();
                Map<String, Integer> countByFormat = new HashMap<>();
                // Put first so AllVideoFormat leads the stats even when no wallpaper matches, with
                // count 0.
                tagsByFormat.put("AllVideoFormat", new ArrayList<>());
                for (JsonElement w : wallpapers) {
                    JsonObject o = w.getAsJsonObject();
                    if (!visible(o, preview) || !str(o, "_group").equals(q.get("key"))) continue;
                    // Each wallpaper counts once under AllVideoFormat and once under its own
                    // format; every wallpaper that reaches here needs a tags array. Example: two
                    // wallpapers of format A with tags [1] and [1, 2] give AllVideoFormat and A
                    // each count 2 and tags [1, 2], in first-seen order without repeats.
                    for (String format : new String[]{"AllVideoFormat", str(o, "format")}) {
                        countByFormat.merge(format, 1, Integer::sum);
                        List<String> t = tagsByFormat.computeIfAbsent(format, k -> new ArrayList<>());
                        for (JsonElement tag : o.getAsJsonArray("tags")) if (!t.contains(tag.getAsString())) t.add(tag.getAsString());
                    }
                }
                JsonArray stats = new JsonArray();
                for (Map.Entry<String, List<String>> en : tagsByFormat.entrySet())
                    stats.add(formatStat(en.getKey(), en.getValue(), countByFormat.getOrDefault(en.getKey(), 0)));
                return sealed(obj("format_stats", stats));
            }
            case "cls/backyard/api/listGroupVideos": {
                if (findGroup(q.get("key"), preview) == null) return envelope(-1, "unknown group " + q.get("key"), JsonNull.INSTANCE);
                // Tag "0" or an empty tag means no tag filter; format AllVideoFormat means no
                // format filter.
                String format = q.getOrDefault("format", "AllVideoFormat"), tag = q.getOrDefault("tag", "0");
                // A missing or non-numeric value takes the default, and values below 1 are raised
                // to 1.
                int page = Math.max(1, intParam(q, "current_page", 1)), size = Math.max(1, intParam(q, "page_size", 10));
                List<JsonObject> hits = new ArrayList<>();
                for (JsonElement w : wallpapers) {
                    JsonObject o = w.getAsJsonObject();
                    if (!visible(o, preview) || !str(o, "_group").equals(q.get("key"))) continue;
                    if (!"AllVideoFormat".equals(format) && !str(o, "format").equals(format)) continue;
                    if (!"0".equals(tag) && !tag.isEmpty() && !o.getAsJsonArray("tags").contains(new JsonPrimitive(tag))) continue;
                    hits.add(o);
                }
                JsonArray list = new JsonArray();
                // Page slice: page 2 with size 10 takes hits 10 to 19, capped at the hit count; a
                // page past the end gives an empty list while the totals still count all hits.
                for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) {
                    JsonObject w = clean(hits.get(i));
                    JsonArray wt = new JsonArray();
                    // Tag ids are replaced by tag beans carrying their names from tags.json.
                    for (JsonElement t : w.getAsJsonArray("tags")) wt.add(tagBean(t.getAsString()));
                    w.add("tags", wt);
                    list.add(w);
                }
                JsonObject data = obj("list", list);
                data.addProperty("total", hits.size());
                // Ceiling division: 21 hits at size 10 give 3 pages, and 0 hits give 0.
                data.addProperty("total_page", (hits.size() + size - 1) / size);
                data.addProperty("current_page", page);
                data.addProperty("page_size", size);
                return sealed(data);
            }
            case "cls/backyard/api/listStyle": {
                // A missing or empty scene means "default".
                String scene = q.get("scene") == null || q.get("scene").isEmpty() ? "default" : q.get("scene");
                JsonArray list = new JsonArray();
                // Styles match on their "_scene" key, which clean then removes.
                for (JsonElement s : styles) if (str(s.getAsJsonObject(), "_scene").equals(scene)) list.add(clean(s));
                // A scene with no styles answers retcode -1.
                if (list.size() == 0) return envelope(-1, "unknown scene " + scene, JsonNull.INSTANCE);
                JsonObject data = obj("list", list);
                data.addProperty("scene", scene);
                return sealed(data);
            }
            case "cls/backyard/api/getFSM":
                return sealed(scripts);
            case "cls/backyard/api/listWebConf":
                return sealed(obj("list", webConf));
            case "cls/backyard/api/getCloudConfig": {
                // Without a valid login cookie the uid is null and the key ends in "/null";
                // updates need a login, so nothing is ever stored there and the answer holds an
                // empty config.
                String config = cloudConfigs.get(q.getOrDefault("app_id", "") + "/" + loggedInUid(ex));
                return envelope(0, "OK", obj("config", new JsonPrimitive(config == null ? "" : config)));
            }
            case "cls/backyard/api/updateCloudConfig": {
                Integer uid = loggedInUid(ex);
                if (uid == null) return envelope(-100, "not logged in", JsonNull.INSTANCE);
                // The body must be a JSON object; anything else throws and ends in 500.
                JsonObject up = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                // A missing app_id or config is stored as an empty string, giving a key such as
                // "/100001".
                cloudConfigs.put(str(up, "app_id") + "/" + uid, str(up, "config"));
                keep("cloud", up);
                return envelope(0, "OK", JsonNull.INSTANCE);
            }
            case "cls/backyard/api/postVideoDownload":
            case "cls/backyard/api/postVideoSet": {
                // The kind comes from the path suffix; a missing vid is empty and so unknown.
                String kind = path.endsWith("Download") ? "download" : "set", vid = q.getOrDefault("vid", "");
                // A vid is known when it is a wallpaper's vid or a style's key.
                if (!knownVid(vid)) return envelope(-1, "unknown vid " + vid, JsonNull.INSTANCE);
                // merge returns the new total, so the first report of a vid answers count 1.
                int n = counters.merge(kind + ":" + vid, 1, Integer::sum);
                JsonObject data = obj("vid", new JsonPrimitive(vid));
                data.addProperty("count", n);
                return envelope(0, "OK", data);
            }
            case "cls/backyard/api/getUserAgreementVersions":
                // This stand-in serves one app, so its agreement versions answer any app_id.
                return coded(0, agreement);
            // ---- upgrade
            case "ptolemaios/api/getLatestRelease":
                // Without an x-rpc-app_version header the version is empty and has_update comes
                // back false.
                return coded(0, latestRelease(header(ex, "x-rpc-app_version", ""), lang));
            case "ptolemaios/api/reportStrategyData":
                // The body must parse as JSON of any shape; it is stored whole under "strategy".
                keep("strategy", JsonParser.parseString(new String(body, StandardCharsets.UTF_8)));
                return envelope(0, "OK", JsonNull.INSTANCE);
            // ---- verification challenge
            case "misc/api/createVerification": {
                JsonObject data = challenge();
                return envelope(0, "OK", data);
            }
            case "misc/api/verifyVerification": {
                JsonObject v = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                // Passes only for a challenge issued and not yet used, with any non-empty
                // geetest_validate; the validate value itself is not checked.
                boolean ok = challenges.remove(str(v, "geetest_challenge")) != null && !str(v, "geetest_validate").isEmpty();
                return envelope(ok ? 0 : -1, ok ? "OK" : "verification failed", JsonNull.INSTANCE);
            }
            // ---- account
            case "Api/create_mmt": {
                // The mmt data reuses a fresh challenge, so that challenge can also pass
                // verifyVerification.
                JsonObject mmt = challenge();
                String key = token();
                mmtKeys.put(key, true);
                mmt.addProperty("mmt_key", key);
                JsonObject data = obj("mmt_data", mmt);
                data.addProperty("mmt_type", intParam(q, "mmt_type", 0));
                data.addProperty("scene_type", intParam(q, "scene_type", 0));
                // Login answers use status 1 for success and negative values for failures, inside
                // HTTP 200 and code 200.
                return loginAnswer(data, 1, "OK");
            }
            case "Api/create_mobile_captcha":
            case "Api/create_email_captcha": {
                String to = path.contains("email") ? q.getOrDefault("email", "") : q.getOrDefault("mobile", "");
                if (!mmtKeys.containsKey(q.getOrDefault("mmt_key", ""))) return loginAnswer(new JsonObject(), -1, "invalid mmt_key");
                // A mobile number must be 6 to 15 digits; an e-mail address only needs an "@".
                if (path.contains("email") ? !to.contains("@") : !to.matches("\\d{6,15}")) return loginAnswer(new JsonObject(), -1, "invalid address " + to);
                // Six digits, zero-padded: 42 becomes "000042".
                String code = String.format("%06d", random.nextInt(1000000));
                captchas.put(to, code);
                // Printed so someone running main can read the code from the console.
                System.out.println("[stub-server] captcha for " + to + ": " + code);
                return loginAnswer(new JsonObject(), 1, "OK");
            }
            case "Api/is_email_registrable": {
                String email = q.getOrDefault("email", "");
                // Free only with an "@" and when no account uses this string as mobile, e-mail or
                // third-party key.
                boolean free = email.contains("@") && find(email) == null;
                JsonObject data = obj("is_registable", new JsonPrimitive(free ? 1 : 0));
                return loginAnswer(data, 1, free ? "OK" : "already registered or invalid");
            }
            case "Api/regist_by_mobile":
            case "Api/regist_by_email": {
                boolean email = path.endsWith("email");
                String to = q.getOrDefault(email ? "email" : "mobile", "");
                String code = q.getOrDefault(email ? "captcha" : "mobile_captcha", "");
                // The checks run in this order (captcha -201, duplicate, empty password), and the
                // captcha is removed only once all pass, so a rejected attempt can retry with the
                // same code.
                if (code.isEmpty() || !code.equals(captchas.get(to))) return loginAnswer(new JsonObject(), -201, "wrong captcha");
                if (find(to) != null) return loginAnswer(new JsonObject(), -1, "account already registered");
                if (q.getOrDefault("password", "").isEmpty()) return loginAnswer(new JsonObject(), -1, "empty password");
                captchas.remove(to);
                // is_crypto is stored with the account; password login must repeat it.
                Account a = newAccount(email ? "" : to, email ? to : "", "", q.get("password"), "true".equals(q.get("is_crypto")));
                // not_login=1 registers without issuing a ticket, leaving weblogin_token empty.
                return loginAnswer(obj("account_info", shortInfo(a, !"1".equals(q.get("not_login")))), 1, "OK");
            }
            case "Api/login_by_mobilecaptcha": {
                String mobile = q.getOrDefault("mobile", "");
                String code = q.getOrDefault("mobile_captcha", "");
                // A wrong or already used code answers -201 and leaves the stored code in place.
                if (code.isEmpty() || !code.equals(captchas.get(mobile))) return loginAnswer(new JsonObject(), -201, "wrong captcha");
                captchas.remove(mobile);
                Account a = find(mobile);
                // An unknown number gets a new account without a password, so password login can
                // never succeed for it.
                if (a == null) a = newAccount(mobile, "", "", "", false);
                return loginAnswer(obj("account_info", shortInfo(a, true)), 1, "OK");
            }
            case "Api/login_by_password": {
                // Password login also needs an issued mmt key.
                if (!mmtKeys.containsKey(q.getOrDefault("mmt_key", ""))) return loginAnswer(new JsonObject(), -1, "invalid mmt_key");
                Account a = find(q.getOrDefault("account", ""));
                // Fails when the account is unknown, has no password, the password differs as
                // sent, or the is_crypto flag differs from registration.
                if (a == null || a.password.isEmpty() || !a.password.equals(q.get("password"))
                        || a.crypto != "true".equals(q.get("is_crypto"))) return loginAnswer(new JsonObject(), -202, "wrong account or password");
                return pwdLogin(a);
            }
            case "Api/login_by_thirdparty": {
                String platform = q.getOrDefault("thirdparty", ""), token = q.getOrDefault("access_token", "");
                if (platform.isEmpty() || token.isEmpty()) return loginAnswer(new JsonObject(), -1, "missing thirdparty token");
                // The identity is stored as "platform:token"; the same pair returns the same
                // account, and a new pair creates one.
                Account a = find(platform + ":" + token);
                if (a == null) a = newAccount("", "", platform + ":" + token, "", false);
                return pwdLogin(a);
            }
            case "auth/api/getMultiTokenByLoginTicket":
            case "account/auth/api/getMultiTokenByLoginTicket": {
                Integer uid = tickets.get(q.getOrDefault("login_ticket", ""));
                // Both the ticket and the uid parameter must match the account the ticket was
                // issued to.
                if (uid == null || !String.valueOf(uid).equals(q.get("uid"))) return envelope(-1, "invalid login ticket", JsonNull.INSTANCE);
                // A bitmask defaulting to 3: bit 1 asks for an stoken and bit 2 for an ltoken, so
                // 2 gives only an ltoken.
                int types = intParam(q, "token_types", 3);
                JsonArray list = new JsonArray();
                // The stoken is not recorded anywhere, so nothing later looks it up.
                if ((types & 1) != 0) list.add(named("stoken", token()));
                if ((types & 2) != 0) {
                    String lt = token();
                    // Only ltokens are recorded, for the cookie check in loggedInUid.
                    ltokens.put(lt, uid);
                    list.add(named("ltoken", lt));
                }
                return envelope(0, "OK", obj("list", list));
            }
            // ---- A/B tests
            case "data_abtest_api/config/experiment/list":
                // app_id comes from a header; uid and the comma-separated experiment ids come from
                // the query.
                return experimentList(q.getOrDefault("experiment_id", ""), q.getOrDefault("uid", ""), header(ex, "app_id", ""));
            // ---- signed uploads
            case "deskportal/dataUpload":
                return signedUpload(ex, path, body, "track");
            case "crashdump/dataUpload":
                return signedUpload(ex, path, body, "crash");
            default:
                // A null answer makes handle send a 404 envelope.
                return null;
        }
    }

    // ------------------------------------------------------------------ answers

    private JsonObject latestRelease(String appVersion, String lang) throws IOException {
        // A deep copy, so per-request edits leave the loaded release as it was.
        JsonObject r = release.deepCopy();
        // dialog_title and dialog_content must be objects keyed by language code.
        JsonObject title = r.remove("dialog_title").getAsJsonObject(), content = r.remove("dialog_content").getAsJsonObject();
        r.addProperty("dialog_title", pick(title, lang));
        r.addProperty("dialog_content", pick(content, lang));
        // user_defined carries every language's content as one JSON string.
        r.addProperty("user_defined", gson.toJson(content));
        File apk = new File(dataDir, str(r, "package_url").substring(base.length()));
        r.addProperty("package_md5", apk.isFile() ? md5(Files.readAllBytes(apk.toPath())) : "");
        // Example: app version "1.2" against "1.10.0" compares 2 with 10, gives -1, and so reports
        // an update.
        r.addProperty("has_update", !appVersion.isEmpty() && compareVersions(appVersion, str(r, "package_version")) < 0);
        return r;
    }

    private JsonObject experimentList(String ids, String uid, String appId) {
        // Without an app_id header or a uid the answer is code 1002 with success false.
        if (appId.isEmpty() || uid.isEmpty()) {
            JsonObject fail = envelope(1002, "missing app_id or uid", new JsonArray());
            fail.addProperty("success", false);
            return fail;
        }
        JsonArray list = new JsonArray();
        // Blank ids are skipped; a repeated id gives a repeated bean.
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) continue;
            JsonObject exp = null;
            // If the file holds an id twice, the last match wins.
            for (JsonElement e : experiments) if (str(e.getAsJsonObject(), "id").equals(id.trim())) exp = e.getAsJsonObject();
            JsonObject bean = new JsonObject();
            bean.addProperty("expId", id.trim());
            if (exp == null) {
                // Code 1004 marks an id that is not in abtest.json.
                bean.addProperty("code", 1004);
                bean.add("configMap", new JsonObject());
            } else {
                // stable split: the same uid always lands in the same group of an experiment
                boolean in = Math.floorMod((uid + "#" + id.trim()).hashCode(), 100) < exp.get("percent").getAsInt();
                // floorMod keeps the bucket in 0..99 even for a negative hashCode, so percent 0
                // admits nobody and 100 everyone; admitted users get code 1000 and the
                // experiment's config, others 1001 and an empty configMap.
                bean.addProperty("code", in ? 1000 : 1001);
                bean.addProperty("version", str(exp, "version"));
                bean.add("configMap", in ? exp.get("config").deepCopy() : new JsonObject());
            }
            list.add(bean);
        }
        JsonObject ok = envelope(0, "OK", list);
        ok.addProperty("success", true);
        return ok;
    }

    /** Track and crash uploads: CONTENT-MD5 must match the body and Authorization the HMAC-SHA1 of the signed headers. */
    private JsonObject signedUpload(HttpExchange ex, String path, byte[] body, String kind) throws Exception {
        // HttpServer header lookups ignore case, so the exact spelling of these names does not
        // matter.
        String md5 = header(ex, "CONTENT-MD5", ""), date = header(ex, "DATE", ""), scheme = header(ex, "cms-signature", "");
        // Only the media type is signed: "application/json; charset=utf-8" becomes
        // "application/json".
        String type = header(ex, "CONTENT-TYPE", "").split(";")[0].trim();
        // The header must equal the lowercase hex MD5 of the raw body exactly.
        if (!md5.equals(md5(body))) return status(envelope(-1, "CONTENT-MD5 does not match the body", JsonNull.INSTANCE), 400);
        Mac mac = Mac.getInstance("HmacSHA1");
        // The HMAC key is this path's entry in keys.json; a path without an entry throws and the
        // request ends in 500.
        mac.init(new SecretKeySpec(keys.get(path).getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        // The string to sign is "POST\n" + md5 + "\n" + type + "\n" + date + "\n" + scheme,
        // compared as lowercase hex; the date is signed but its value is not checked.
        String expected = hex(mac.doFinal(("POST\n" + md5 + "\n" + type + "\n" + date + "\n" + scheme).getBytes(StandardCharsets.UTF_8)));
        // The scheme header must be exactly "hmac-sha1"; a wrong scheme or signature answers 401.
        if (!"hmac-sha1".equals(scheme) || !expected.equals(header(ex, "Authorization", "")))
            return status(envelope(-1, "bad signature", JsonNull.INSTANCE), 401);
        // The body must be a JSON array; each element is stored on its own.
        JsonArray items = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray();
        for (JsonElement e : items) keep(kind, e);
        return envelope(0, "OK", obj("received", new JsonPrimitive(items.size())));
    }

    /**
     * Password and third-party logins get shortInfo plus profile fields, and always receive a
     * ticket.
     */
    private JsonObject pwdLogin(Account a) {
        JsonObject info = shortInfo(a, true);
        info.addProperty("email", a.email);
        info.addProperty("iconid", 1);
        info.addProperty("identity_code", "");
        info.addProperty("is_email_verify", a.email.isEmpty() ? 0 : 1);
        info.addProperty("nickname", a.nickname);
        info.addProperty("real_name", "");
        info.addProperty("rebind_mobile_time", 0);
        JsonObject data = obj("account_info", info);
        data.addProperty("cb_url", "");
        data.add("notice_info", obj("notices", new JsonArray()));
        data.addProperty("info", "");
        return loginAnswer(data, 1, "OK");
    }

    /**
     * Each call with withTicket issues a fresh ticket; area_code is set and safe_level is 2 only
     * when the account has a mobile number, otherwise safe_level is 1.
     */
    private JsonObject shortInfo(Account a, boolean withTicket) {
        JsonObject info = new JsonObject();
        info.addProperty("account_id", a.id);
        info.addProperty("area_code", a.mobile.isEmpty() ? "" : "+86");
        info.addProperty("mobile", a.mobile);
        info.addProperty("safe_level", a.mobile.isEmpty() ? 1 : 2);
        String ticket = withTicket ? token() : "";
        if (withTicket) tickets.put(ticket, a.id);
        info.addProperty("weblogin_token", ticket);
        return info;
    }

    private Account newAccount(String mobile, String email, String thirdparty, String password, boolean crypto) {
        Account a = new Account();
        // Accounts are never removed, so ids count up from 100001: the third account created gets
        // 100003.
        a.id = 100001 + accounts.size();
        a.mobile = mobile;
        a.email = email;
        a.thirdparty = thirdparty;
        a.password = password;
        a.crypto = crypto;
        a.nickname = "user" + a.id;
        accounts.put(a.id, a);
        return a;
    }

    /**
     * A linear scan returning the first account whose mobile, e-mail or third-party key equals the
     * name; empty names are rejected first because absent fields are stored as empty strings.
     */
    private Account find(String name) {
        if (name.isEmpty()) return null;
        for (Account a : accounts.values())
            if (name.equals(a.mobile) || name.equals(a.email) || name.equals(a.thirdparty)) return a;
        return null;
    }

    /**
     * Parses the Cookie header, such as "ltoken=ab12; ltuid=100001", into a map.
     */
    private Integer loggedInUid(HttpExchange ex) {
        Map<String, String> c = new HashMap<>();
        for (String part : header(ex, "cookie", "").split(";")) {
            int i = part.indexOf('=');
            // Parts without a name before "=" are skipped.
            if (i > 0) c.put(part.substring(0, i).trim(), part.substring(i + 1).trim());
        }
        Integer uid = ltokens.get(c.getOrDefault("ltoken", ""));
        // ltuid must name the same uid the ltoken was issued to, otherwise the user counts as
        // logged out.
        return uid != null && String.valueOf(uid).equals(c.get("ltuid")) ? uid : null;
    }

    /**
     * Each call registers a new random challenge for one later verification.
     */
    private JsonObject challenge() {
        JsonObject d = new JsonObject();
        String c = token();
        challenges.put(c, true);
        d.addProperty("challenge", c);
        d.addProperty("gt", "stubgt0000000000");
        d.addProperty("new_captcha", 1);
        d.addProperty("success", 1);
        return d;
    }

    // ------------------------------------------------------------------ envelopes and helpers

    private JsonObject envelope(int retcode, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("retcode", retcode);
        o.addProperty("message", message);
        o.add("data", data);
        return o;
    }

    /** BaseBean<AESBean>: the payload travels sealed in data.cipher_text. */
    private JsonObject sealed(JsonElement payload) throws Exception {
        byte[] bytes = gson.toJson(payload).getBytes(StandardCharsets.UTF_8);
        // Read on every call, so the property can be set or cleared while the server runs.
        String key = System.getProperty("stubserver.aes.key");
        if (key != null) {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key's UTF-8 bytes serve as both AES key and IV, so they must be exactly 16
            // bytes: the IV must be one block, and any other length makes init throw and ends the
            // request with 500.
            byte[] k = key.getBytes(StandardCharsets.UTF_8);
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
            bytes = c.doFinal(bytes);
        }
        // Without a key the payload is only Base64-encoded JSON.
        return envelope(0, "OK", obj("cipher_text", new JsonPrimitive(Base64.getEncoder().encodeToString(bytes))));
    }

    /** Login answers: {code, data{..., status, msg}}. */
    private JsonObject loginAnswer(JsonObject data, int status, String msg) {
        // Login results carry status and msg inside data, while the outer code is always 200.
        data.addProperty("status", status);
        data.addProperty("msg", msg);
        return coded(200, data);
    }

    /**
     * The envelope for upgrade, agreement and login answers: code and data, with no message.
     */
    private JsonObject coded(int code, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.add("data", data);
        return o;
    }

    /**
     * A marker that handle reads and removes to set the HTTP status.
     */
    private JsonObject status(JsonObject o, int httpStatus) {
        o.addProperty("_status", httpStatus);
        return o;
    }

    private JsonObject formatStat(String format, List<String> tagIds, int count) {
        JsonArray t = new JsonArray();
        for (String id : tagIds) t.add(tagBean(id));
        JsonObject o = new JsonObject();
        o.addProperty("format", format);
        o.add("filter_tags", t);
        o.addProperty("count", count);
        return o;
    }

    private JsonObject tagBean(String id) {
        JsonObject o = obj("id", new JsonPrimitive(id));
        // An id missing from tags.json gets an empty lang_name array.
        o.add("lang_name", tags.has(id) ? tags.get(id) : new JsonArray());
        return o;
    }

    private JsonObject named(String name, String token) {
        JsonObject o = obj("name", new JsonPrimitive(name));
        o.addProperty("token", token);
        return o;
    }

    private JsonObject findGroup(String key, boolean preview) {
        // A hidden group is found only in preview mode.
        for (JsonElement g : groups) if (str(g.getAsJsonObject(), "key").equals(key) && visible(g, preview)) return g.getAsJsonObject();
        return null;
    }

    private boolean knownVid(String vid) {
        for (JsonElement w : wallpapers) if (str(w.getAsJsonObject(), "vid").equals(vid)) return true;
        // Style keys count as vids too, so style downloads and sets are accepted.
        for (JsonElement s : styles) if (str(s.getAsJsonObject(), "key").equals(vid)) return true;
        return false;
    }

    private static boolean visible(JsonElement e, boolean preview) {
        JsonObject o = e.getAsJsonObject();
        // Preview shows everything; otherwise only items without a true "_preview" are shown.
        return preview || !o.has("_preview") || !o.get("_preview").getAsBoolean();
    }

    /** A copy without the server's own "_" keys. */
    private static JsonObject clean(JsonElement e) {
        JsonObject o = e.getAsJsonObject().deepCopy();
        // The keys are copied first because removal changes the object being iterated.
        for (String k : new ArrayList<>(o.keySet())) if (k.startsWith("_")) o.remove(k);
        return o;
    }

    private void keep(String kind, JsonElement e) {
        // A CopyOnWriteArrayList lets callers of received iterate while handler threads keep
        // appending.
        received.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>()).add(e);
    }

    private static JsonObject obj(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static String str(JsonObject o, String key) {
        // A missing or JSON-null key gives ""; a number such as 5 gives "5"; an array or object
        // value throws.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String pick(JsonObject byLang, String lang) {
        // Falls back to zh-cn, then to an empty string.
        return byLang.has(lang) ? byLang.get(lang).getAsString() : byLang.has("zh-cn") ? byLang.get("zh-cn").getAsString() : "";
    }

    private static int intParam(Map<String, String> q, String key, int def) {
        try {
            // parseInt(null) also throws NumberFormatException, so a missing key returns the
            // default.
            return Integer.parseInt(q.get(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Compares dot-separated parts as numbers, with missing parts taken as 0: "1.2" equals
     * "1.2.0", and "1.10" is above "1.9".
     */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static int num(String s) {
        // Only leading digits count: "3-beta" gives 3, and "rc1" gives 0.
        String digits = s.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static String header(HttpExchange ex, String name, String def) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? def : v;
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> m = new HashMap<>();
        // Returns a new mutable map even when empty, since handle adds form fields into it.
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            // A pair without "=" maps to an empty value; a repeated key keeps its last value.
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private String token() {
        // Twelve random bytes give a 24-character hex token.
        byte[] b = new byte[12];
        random.nextBytes(b);
        return hex(b);
    }

    private static String md5(byte[] data) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(data));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        // Two lowercase hex digits per byte, so negative bytes also print as two digits.
        for (byte b : data) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** data/res and data/web files, with Range, ETag and Last-Modified; web pages pick NAME_LANG.html when the lang query asks for one. */
    private void serveFile(HttpExchange ex, String path, Map<String, String> q) throws Exception {
        File f = new File(dataDir, path);
        String lang = q.getOrDefault("lang", "").toLowerCase();
        // Example: "web/help.html?lang=EN" looks for web/help_en.html and uses it only when it
        // exists; otherwise the plain page is served.
        File localized = new File(dataDir, path.replaceFirst("\\.html$", "_" + lang + ".html"));
        if (path.startsWith("web/") && !lang.isEmpty() && localized.isFile()) f = localized;
        // Paths containing ".." or naming no file get a plain-text 404.
        if (path.contains("..") || !f.isFile()) {
            send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] all = Files.readAllBytes(f.toPath());
        String name = f.getName();
        // The content type comes from the file extension; unknown extensions are sent as
        // application/octet-stream.
        String type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : name.endsWith(".zip") ? "application/zip" : "application/octet-stream";
        // The ETag is the MD5 of the whole file, not of the served part.
        ex.getResponseHeaders().set("ETag", "\"" + md5(all) + "\"");
        ex.getResponseHeaders().set("Last-Modified", java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME
                .format(java.time.ZonedDateTime.ofInstant(java.time.Instant.ofEpochMilli(f.lastModified()), java.time.ZoneOffset.UTC)));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = header(ex, "Range", "");
        int from = 0, to = all.length - 1, code = 200;
        // Accepts a single range such as "bytes=100-199", "bytes=100-" or "bytes=-500"; anything
        // else, including several ranges or a bare "bytes=-", serves the whole file with 200.
        if (range.matches("bytes=\\d*-\\d*") && !range.equals("bytes=-")) {
            String[] r = range.substring(6).split("-", -1);
            // A suffix range gives the last N bytes: "bytes=-300" on a 1000-byte file serves bytes
            // 700 to 999, and N above the length starts at 0.
            if (r[0].isEmpty()) from = Math.max(0, all.length - Integer.parseInt(r[1]));
            else {
                from = Integer.parseInt(r[0]);
                // An end past the file is clamped to its last byte.
                if (!r[1].isEmpty()) to = Math.min(to, Integer.parseInt(r[1]));
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
            code = 206;
        }
        // Without a range this copies the whole file, giving an empty array for an empty file.
        byte[] part = java.util.Arrays.copyOfRange(all, from, to + 1);
        // HEAD answers carry the headers and the length of the part that a GET would send, but no
        // body; -1 tells HttpServer that no body follows.
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.getResponseHeaders().set("Content-Length", String.valueOf(part.length));
            ex.sendResponseHeaders(code, -1);
            ex.close();
            return;
        }
        send(ex, code, type, part);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // An empty body is sent as -1 (no body), because HttpServer treats a length of 0 as a
        // chunked response.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        // Closing the stream ends the exchange.
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
