package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * A local replacement for the app maker's HTTP server, which cannot be reached here. It is NOT
 * that server: it answers the app's 21 endpoints (see /work/shared/analysis/gaps-net.md section
 * 1) on a loopback port, keeps its state in a folder, and never sends anything anywhere: every
 * mail the app asks for is written to the outbox folder. It never grants a paid plan: every
 * account has the free plan ("default"), and register_purchase, having no Play purchase it
 * could verify, answers as a refused verification.
 *
 * Start: java -cp target/test-classes stubserver.ReplacementServer --port 8080 --dir /tmp/zintego-server
 * Options: --port (0 = any free port), --dir (state folder), --keys (the server's key halves,
 * default stubs/server/keys), --token-ttl (seconds a token lives), --letter-limit (mails to one
 * address per account and day), --daily-limit (mails per account and day), --free-invoices and
 * --free-estimates (the free plan's limits).
 *
 * State folder: state.json (users with salted PBKDF2 password hashes, guests, tokens with their
 * expiry in seconds, push tokens, ratings, reset requests, the send log, link records),
 * data/<user>/<section>.json (the last snapshot of each sync section), images/<user>/ (uploaded
 * images, served zipped by /api/download), links/<id>.pdf (served at /api/l/<id>) and
 * outbox/<time>-<n>-<kind>/ (message.txt plus the attachments).
 */
public final class ReplacementServer {

    /** The sections of data_synchronization_<section>, as get_data returns them. */
    static final String[] SECTIONS = {"invoices", "estimates", "items", "clients", "business_details", "account_settings"};

    private final Path dir;
    private final ServerCrypto crypto;
    private final long tokenTtl;
    private final int letterLimit;
    private final int dailyLimit;
    private final int freeInvoices;
    private final int freeEstimates;
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private ExecutorService executor;
    private Map<String, Object> state;
    private int outboxCounter;

    public ReplacementServer(Path dir, Path keyDir, long tokenTtlSeconds, int letterLimit, int dailyLimit,
                             int freeInvoices, int freeEstimates) throws Exception {
        this.dir = dir;
        this.crypto = new ServerCrypto(keyDir);
        this.tokenTtl = tokenTtlSeconds;
        this.letterLimit = letterLimit;
        this.dailyLimit = dailyLimit;
        this.freeInvoices = freeInvoices;
        this.freeEstimates = freeEstimates;
        Files.createDirectories(dir.resolve("outbox"));
        Path stateFile = dir.resolve("state.json");
        state = Files.exists(stateFile)
                ? Json.parseObject(new String(Files.readAllBytes(stateFile), StandardCharsets.UTF_8))
                : Json.object("next_user_id", 1L, "users", new ArrayList<>(), "tokens", new LinkedHashMap<>(),
                "push_tokens", new ArrayList<>(), "ratings", new ArrayList<>(), "password_resets", new ArrayList<>(),
                "purchase_attempts", new ArrayList<>(), "sends", new ArrayList<>(), "links", new LinkedHashMap<>());
    }

    public static void main(String[] args) throws Exception {
        int port = 8080;
        Path dir = Paths.get("target/replacement-server");
        Path keys = Paths.get("stubs/server/keys");
        long ttl = 24 * 60 * 60;
        int letter = 5;
        int daily = 30;
        int invoices = 3;
        int estimates = 3;
        for (int i = 0; i + 1 < args.length; i += 2) {
            String value = args[i + 1];
            switch (args[i]) {
                case "--port": port = Integer.parseInt(value); break;
                case "--dir": dir = Paths.get(value); break;
                case "--keys": keys = Paths.get(value); break;
                case "--token-ttl": ttl = Long.parseLong(value); break;
                case "--letter-limit": letter = Integer.parseInt(value); break;
                case "--daily-limit": daily = Integer.parseInt(value); break;
                case "--free-invoices": invoices = Integer.parseInt(value); break;
                case "--free-estimates": estimates = Integer.parseInt(value); break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        ReplacementServer server = new ReplacementServer(dir, keys, ttl, letter, daily, invoices, estimates);
        server.start(port);
        System.out.println("replacement server (not the maker's server) at " + server.baseUrl()
                + ", state in " + dir.toAbsolutePath());
    }

    /** Starts listening on 127.0.0.1; port 0 picks a free port. */
    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.createContext("/api/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address the app's server setting takes, e.g. http://127.0.0.1:8080 */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public Path outbox() {
        return dir.resolve("outbox");
    }

    // ------------------------------------------------------------------------------------------
    // HTTP

    private static final class Reply {
        final int code;
        final String contentType;
        final byte[] body;

        Reply(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static Reply json(Object value) {
        return new Reply(200, "application/json", Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    /** A bad or expired token on a JSON endpoint: 302 with no Location, the app's re-login signal. */
    private static final Reply AUTH_FAILED_JSON = new Reply(302, null, null);
    /** A bad or expired token on a multipart endpoint: 401 Unauthorized. */
    private static final Reply AUTH_FAILED_MULTIPART = new Reply(401, null, null);

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            String name = path.substring("/api/".length());
            reply = route(exchange, name, body);
        } catch (Exception ex) {
            ex.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(ex).getBytes(StandardCharsets.UTF_8));
        }
        if (reply.contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        }
        if (reply.body == null) {
            exchange.sendResponseHeaders(reply.code, -1);
        } else {
            exchange.sendResponseHeaders(reply.code, reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private Reply route(HttpExchange exchange, String name, byte[] body) throws Exception {
        if (name.startsWith("l/")) {
            return link(name.substring(2));
        }
        switch (name) {
            case "login_subscriptions":
                return login(rsaBody(body), true);
            case "login_without_check_subscriptions":
                return login(rsaBody(body), false);
            case "login_guest":
                return loginGuest(rsaBody(body));
            case "register_new":
                return register(rsaBody(body));
            case "forgot_password":
                return forgotPassword(Json.parseObject(text(body)));
            default:
                break;
        }
        boolean multipart = name.equals("upload") || name.equals("send_email_new")
                || name.equals("get_pdf_link") || name.equals("send_reminder") || name.equals("download");
        Map<String, Object> user = authorize(exchange.getRequestHeaders().getFirst("Authorization"));
        if (user == null) {
            return multipart ? AUTH_FAILED_MULTIPART : AUTH_FAILED_JSON;
        }
        if (multipart && !name.equals("download")) {
            List<Multipart.Part> parts = Multipart.parse(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            switch (name) {
                case "upload": return upload(user, parts);
                case "send_email_new": return sendEmail(user, parts);
                case "get_pdf_link": return pdfLink(user, parts);
                default: return sendReminder(user, parts);
            }
        }
        switch (name) {
            case "download": return download(user);
            case "get_subscriptions": return subscriptions();
            case "get_user_subscription": return json(Json.object("result", freePurchase()));
            case "get_data": return getData(user);
            case "logout": return logout(exchange.getRequestHeaders().getFirst("Authorization"));
            case "delete_user": return deleteUser(user);
            case "register_purchase": return registerPurchase(user, aesBody(body));
            case "send_reminder_seven_days": return sevenDayReminder(user, rsaBody(body));
            case "save_rate_us": return saveRating(user, rsaBody(body));
            case "send_fire_token": return savePushToken(user, rsaBody(body));
            default:
                if (name.startsWith("data_synchronization")) {
                    return synchronize(user, name.substring("data_synchronization".length()), aesBody(body));
                }
                return new Reply(404, "text/plain", ("no endpoint " + name).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String text(byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The {"data":"..."} envelope around an RSA body. */
    private Map<String, Object> rsaBody(byte[] body) throws Exception {
        return Json.parseObject(crypto.decryptRsa(Json.str(Json.parseObject(text(body)), "data")));
    }

    /** The {"data":"..."} envelope around an AES body. */
    private String aesBody(byte[] body) throws Exception {
        return crypto.decryptAes(Json.str(Json.parseObject(text(body)), "data"));
    }

    // ------------------------------------------------------------------------------------------
    // accounts

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String key) {
        return (List<Map<String, Object>>) state.get(key);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> map(String key) {
        return (Map<String, Object>) state.get(key);
    }

    private synchronized void save() throws IOException {
        Path tmp = dir.resolve("state.json.tmp");
        Files.write(tmp, Json.write(state).getBytes(StandardCharsets.UTF_8));
        Files.move(tmp, dir.resolve("state.json"), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    private String hash(String password, String salt) throws Exception {
        KeySpec spec = new PBEKeySpec(password.toCharArray(), Base64.getDecoder().decode(salt), 120000, 256);
        return Base64.getEncoder().encodeToString(
                SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded());
    }

    private String randomToken(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }

    private Map<String, Object> findUser(String key, String value) {
        for (Map<String, Object> user : list("users")) {
            if (!Boolean.TRUE.equals(user.get("deleted")) && value.equalsIgnoreCase(Json.str(user, key))) {
                return user;
            }
        }
        return null;
    }

    private Map<String, Object> userById(Object id) {
        for (Map<String, Object> user : list("users")) {
            if (String.valueOf(user.get("id")).equals(String.valueOf(id))) {
                return user;
            }
        }
        return null;
    }

    /** The user of a valid, unexpired Bearer token, or null. */
    private synchronized Map<String, Object> authorize(String header) {
        if (header == null || !header.startsWith("Bearer ")) {
            return null;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> token = (Map<String, Object>) map("tokens").get(header.substring(7).trim());
        if (token == null || ((Number) token.get("expires")).longValue() <= now()) {
            return null;
        }
        Map<String, Object> user = userById(token.get("user_id"));
        return user == null || Boolean.TRUE.equals(user.get("deleted")) ? null : user;
    }

    /** The free plan, in the key set of the app's AccountInfo. */
    private Map<String, Object> freePurchase() {
        return Json.object("has_actual", "false", "invoices_count", (long) freeInvoices,
                "estimates_count", (long) freeEstimates, "product_id", "default", "period_type", "month",
                "name_ru", "Бесплатный", "name_en", "Free", "purchase_source", "", "expiration_time", "",
                "current_time", now());
    }

    /** Login reply L: a new token, its expiry and the plan, RSA-encrypted for the app. */
    private synchronized Reply loginReply(Map<String, Object> user, Map<String, Object> request) throws Exception {
        String token = randomToken(32);
        long current = now();
        map("tokens").put(token, Json.object("user_id", user.get("id"), "expires", current + tokenTtl));
        // tokens that ran out are dropped
        for (Iterator<Object> it = map("tokens").values().iterator(); it.hasNext(); ) {
            @SuppressWarnings("unchecked")
            Map<String, Object> t = (Map<String, Object>) it.next();
            if (((Number) t.get("expires")).longValue() <= current) {
                it.remove();
            }
        }
        user.put("device_id", Json.str(request, "device_id"));
        user.put("device_info", Json.str(request, "device_info"));
        user.put("last_login", current);
        save();
        Map<String, Object> inner = Json.object("user_id", user.get("id"), "access_token", token,
                "expiration_time", current + tokenTtl, "current_time", current, "purchase", freePurchase());
        return json(Json.object("data", crypto.encryptRsa(Json.write(inner))));
    }

    /**
     * An account is in use on another device while a token issued to a login from another
     * device id is still valid.
     */
    private boolean inUseElsewhere(Map<String, Object> user, String deviceId) {
        if (Json.str(user, "device_id").isEmpty() || Json.str(user, "device_id").equals(deviceId)) {
            return false;
        }
        for (Object t : map("tokens").values()) {
            Map<?, ?> token = (Map<?, ?>) t;
            if (String.valueOf(token.get("user_id")).equals(String.valueOf(user.get("id")))
                    && ((Number) token.get("expires")).longValue() > now()) {
                return true;
            }
        }
        return false;
    }

    /**
     * login_subscriptions (checkDevice) refuses an account in use on another device with errors
     * plus the other device's description; login_without_check_subscriptions takes the account
     * over, ending the other device's session.
     */
    private synchronized Reply login(Map<String, Object> request, boolean checkDevice) throws Exception {
        String email = Json.str(request, "email").trim();
        Map<String, Object> user = findUser("email", email);
        if (user == null) {
            for (Map<String, Object> u : list("users")) {
                if (Boolean.TRUE.equals(u.get("deleted")) && email.equalsIgnoreCase(Json.str(u, "email"))) {
                    return json(Json.object("errors", "Account was deleted"));
                }
            }
            return json(Json.object("errors", "No such account"));
        }
        if (!hash(Json.str(request, "password"), Json.str(user, "salt")).equals(Json.str(user, "password_hash"))) {
            return json(Json.object("errors", "Invalid credentials"));
        }
        if (checkDevice && inUseElsewhere(user, Json.str(request, "device_id"))) {
            return json(Json.object("errors", "Account is used on another device",
                    "device_info", crypto.encryptRsa(Json.str(user, "device_info"))));
        }
        if (!checkDevice) {
            map("tokens").values().removeIf(t -> String.valueOf(((Map<?, ?>) t).get("user_id")).equals(String.valueOf(user.get("id"))));
        }
        return loginReply(user, request);
    }

    private synchronized Reply loginGuest(Map<String, Object> request) throws Exception {
        String guestId = Json.str(request, "guest_id");
        if (guestId.isEmpty()) {
            return json(Json.object("errors", "guest_id is required"));
        }
        Map<String, Object> user = findUser("guest_id", guestId);
        if (user == null) {
            user = newUser();
            user.put("guest", true);
            user.put("guest_id", guestId);
        }
        return loginReply(user, request);
    }

    private Map<String, Object> newUser() {
        long id = ((Number) state.get("next_user_id")).longValue();
        state.put("next_user_id", id + 1);
        Map<String, Object> user = Json.object("id", id, "created", now());
        list("users").add(user);
        return user;
    }

    private synchronized Reply register(Map<String, Object> request) throws Exception {
        String email = Json.str(request, "email").trim();
        String password = Json.str(request, "password");
        Map<String, Object> errors = new LinkedHashMap<>();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            errors.put("email", "Please provide a correct email");
        } else if (findUser("email", email) != null) {
            errors.put("email", "A user with this email already exists");
        }
        if (password.length() < 6) {
            errors.put("password", "Please provide a correct password (at least 6 characters)");
        }
        if (!errors.isEmpty()) {
            return json(errors);
        }
        byte[] saltBytes = new byte[16];
        random.nextBytes(saltBytes);
        String salt = Base64.getEncoder().encodeToString(saltBytes);
        Map<String, Object> user = newUser();
        user.put("guest", false);
        user.put("email", email);
        user.put("salt", salt);
        user.put("password_hash", hash(password, salt));
        user.put("language_code", Json.str(request, "language_code"));
        return loginReply(user, request);
    }

    private synchronized Reply forgotPassword(Map<String, Object> request) throws Exception {
        String email = Json.str(request, "email").trim();
        Map<String, Object> user = findUser("email", email);
        if (user == null) {
            return json(Json.object("message", "No such account"));
        }
        list("password_resets").add(Json.object("user_id", user.get("id"), "time", now(),
                "language_code", Json.str(request, "language_code")));
        save();
        writeOutbox("forgot_password", email, Json.object("Account", email,
                "Language", Json.str(request, "language_code")),
                "A password reset was asked for this account. (Written by the replacement server; nothing is sent.)",
                new ArrayList<>());
        return json(Json.object("message", "Email was send"));
    }

    private synchronized Reply logout(String header) throws IOException {
        map("tokens").remove(header.substring(7).trim());
        save();
        return json(Json.object("logout", true));
    }

    private synchronized Reply deleteUser(Map<String, Object> user) throws IOException {
        user.put("deleted", true);
        user.put("deleted_time", now());
        map("tokens").values().removeIf(t -> String.valueOf(((Map<?, ?>) t).get("user_id")).equals(String.valueOf(user.get("id"))));
        save();
        deleteTree(dir.resolve("data").resolve(String.valueOf(user.get("id"))));
        deleteTree(dir.resolve("images").resolve(String.valueOf(user.get("id"))));
        return json(Json.object("deleted", true));
    }

    private static void deleteTree(Path root) throws IOException {
        if (!Files.exists(root)) {
            return;
        }
        try (Stream<Path> walk = Files.walk(root)) {
            walk.sorted((a, b) -> b.getNameCount() - a.getNameCount()).forEach(p -> p.toFile().delete());
        }
    }

    // ------------------------------------------------------------------------------------------
    // plans and purchases

    private Reply subscriptions() throws Exception {
        Map<String, Object> plan = Json.object("pos", 0L, "estimates_count", (long) freeEstimates,
                "invoices_count", (long) freeInvoices, "product_id", "default", "period_type", "month",
                "name_ru", "Бесплатный", "name_en", "Free", "is_active", 1L, "price", "0");
        List<Object> plans = new ArrayList<>();
        plans.add(plan);
        return json(Json.object("data", crypto.encryptAes(Json.write(plans))));
    }

    /** No Play purchase can be verified here: the attempt is recorded and refused. */
    private synchronized Reply registerPurchase(Map<String, Object> user, String body) throws IOException {
        list("purchase_attempts").add(Json.object("user_id", user.get("id"), "time", now(), "request", body));
        save();
        return json(Json.object("verified", false, "errors", "Purchase could not be verified"));
    }

    // ------------------------------------------------------------------------------------------
    // data

    private Path userDir(String area, Map<String, Object> user) throws IOException {
        Path p = dir.resolve(area).resolve(String.valueOf(user.get("id")));
        Files.createDirectories(p);
        return p;
    }

    private synchronized Reply synchronize(Map<String, Object> user, String suffix, String body) throws Exception {
        Path data = userDir("data", user);
        if (suffix.isEmpty()) {
            // the full sync carries every section in one object
            Map<String, Object> all = Json.parseObject(body);
            for (String section : SECTIONS) {
                if (all.containsKey(section)) {
                    Files.write(data.resolve(section + ".json"), Json.write(all.get(section)).getBytes(StandardCharsets.UTF_8));
                }
            }
        } else {
            String section = suffix.substring(1);
            if (!java.util.Arrays.asList(SECTIONS).contains(section)) {
                return new Reply(404, "text/plain", ("no section " + section).getBytes(StandardCharsets.UTF_8));
            }
            Json.parse(body);
            Files.write(data.resolve(section + ".json"), body.getBytes(StandardCharsets.UTF_8));
        }
        user.put("updated", now());
        save();
        return json(Json.object("save", true));
    }

    private synchronized Reply getData(Map<String, Object> user) throws Exception {
        Path data = userDir("data", user);
        Map<String, Object> all = new LinkedHashMap<>();
        for (String section : SECTIONS) {
            Path file = data.resolve(section + ".json");
            boolean isObject = section.equals("business_details") || section.equals("account_settings");
            all.put(section, Files.exists(file)
                    ? Json.parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8))
                    : isObject ? new LinkedHashMap<>() : new ArrayList<>());
        }
        all.put("updated", user.containsKey("updated") ? user.get("updated") : 0L);
        all.put("current_time", now());
        return json(Json.object("data", crypto.encryptAes(Json.write(all))));
    }

    /** A relative file name kept inside its folder. */
    private static Path inside(Path root, String name) {
        Path p = root.resolve(name).normalize();
        if (!p.startsWith(root) || name.isEmpty()) {
            throw new IllegalArgumentException("bad file name " + name);
        }
        return p;
    }

    private synchronized Reply upload(Map<String, Object> user, List<Multipart.Part> parts) throws IOException {
        Path images = userDir("images", user);
        for (Multipart.Part part : parts) {
            if (part.filename != null) {
                Path target = inside(images, part.filename);
                Files.createDirectories(target.getParent());
                Files.write(target, part.data);
            }
        }
        return json(Json.object("save", true));
    }

    /** The user's images as a zip, entries named as uploaded. */
    private Reply download(Map<String, Object> user) throws IOException {
        Path images = userDir("images", user);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> walk = Files.walk(images)) {
            for (Iterator<Path> it = walk.filter(Files::isRegularFile).sorted().iterator(); it.hasNext(); ) {
                Path file = it.next();
                zip.putNextEntry(new ZipEntry(images.relativize(file).toString().replace('\\', '/')));
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        return new Reply(200, "application/zip", bytes.toByteArray());
    }

    // ------------------------------------------------------------------------------------------
    // mail, links, telemetry

    private static String field(List<Multipart.Part> parts, String name) {
        String value = "";
        for (Multipart.Part part : parts) {
            if (part.filename == null && part.name.equals(name)) {
                value = part.text();
            }
        }
        return value;
    }

    private static List<Multipart.Part> files(List<Multipart.Part> parts) {
        Map<String, Multipart.Part> byName = new LinkedHashMap<>();
        for (Multipart.Part part : parts) {
            if (part.filename != null) {
                byName.put(part.filename, part);
            }
        }
        return new ArrayList<>(byName.values());
    }

    /**
     * Checks the send limits for one more message to the address and records it. Returns the
     * error reply the app shows a dialog for, or null when the message may go to the outbox.
     */
    private synchronized Reply checkLimits(Map<String, Object> user, String to) throws IOException {
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int toAddress = 0;
        int all = 0;
        for (Map<String, Object> send : list("sends")) {
            if (String.valueOf(send.get("user_id")).equals(String.valueOf(user.get("id"))) && day.equals(send.get("day"))) {
                all++;
                if (to.equalsIgnoreCase(Json.str(send, "to"))) {
                    toAddress++;
                }
            }
        }
        if (toAddress >= letterLimit) {
            return json(Json.object("errors", "letter_limit"));
        }
        if (all >= dailyLimit) {
            return json(Json.object("errors", "daily_limit"));
        }
        list("sends").add(Json.object("user_id", user.get("id"), "to", to, "day", day, "time", now()));
        save();
        return null;
    }

    private synchronized Path writeOutbox(String kind, String to, Map<String, Object> headers, String message,
                                          List<Multipart.Part> attachments) throws IOException {
        String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
        Path folder = dir.resolve("outbox").resolve(stamp + "-" + (++outboxCounter) + "-" + kind);
        while (Files.exists(folder)) {
            folder = dir.resolve("outbox").resolve(stamp + "-" + (++outboxCounter) + "-" + kind);
        }
        Files.createDirectories(folder);
        StringBuilder text = new StringBuilder();
        text.append("Kind: ").append(kind).append('\n');
        text.append("To: ").append(to).append('\n');
        for (Map.Entry<String, Object> header : headers.entrySet()) {
            text.append(header.getKey()).append(": ").append(header.getValue()).append('\n');
        }
        for (Multipart.Part part : attachments) {
            text.append("Attachment: ").append(Paths.get(part.filename).getFileName()).append('\n');
            Files.write(folder.resolve(Paths.get(part.filename).getFileName().toString()), part.data);
        }
        text.append('\n').append(message).append('\n');
        Files.write(folder.resolve("message.txt"), text.toString().getBytes(StandardCharsets.UTF_8));
        return folder;
    }

    private static Map<String, Object> documentHeaders(List<Multipart.Part> parts) {
        return Json.object("Invoice-Number", field(parts, "invoice_number"),
                "Business-Name", field(parts, "business_name"), "Business-Email", field(parts, "business_email"),
                "Business-Address", field(parts, "business_address"), "Total-Amount", field(parts, "total_amount"),
                "Currency", field(parts, "currency_code"), "Language", field(parts, "language_code"));
    }

    private Reply sendEmail(Map<String, Object> user, List<Multipart.Part> parts) throws IOException {
        String to = field(parts, "email_to");
        Reply limit = checkLimits(user, to);
        if (limit != null) {
            return limit;
        }
        Map<String, Object> headers = documentHeaders(parts);
        headers.put("Is-Invoice", field(parts, "is_invoice"));
        headers.put("Unique-Id", field(parts, "unique_id"));
        headers.put("From-Account", Json.str(user, "email"));
        String copyTo = "yes".equals(field(parts, "need_copy")) ? Json.str(user, "email") : "";
        headers.put("Copy-To", copyTo);
        writeOutbox("send_email_new", to, headers, field(parts, "message"), files(parts));
        return json(Json.object("send", true));
    }

    private Reply sendReminder(Map<String, Object> user, List<Multipart.Part> parts) throws IOException {
        String to = field(parts, "email_to");
        Reply limit = checkLimits(user, to);
        if (limit != null) {
            return limit;
        }
        Map<String, Object> headers = documentHeaders(parts);
        headers.put("Due-Days", field(parts, "due_days"));
        headers.put("From-Account", Json.str(user, "email"));
        writeOutbox("send_reminder", to, headers, "Payment reminder for invoice " + field(parts, "invoice_number")
                + " (" + field(parts, "total_amount") + "), due in " + field(parts, "due_days") + " days.", files(parts));
        return json(Json.object("send", true));
    }

    private Reply sevenDayReminder(Map<String, Object> user, Map<String, Object> request) throws IOException {
        writeOutbox("send_reminder_seven_days", Json.str(user, "email"),
                Json.object("Language", Json.str(request, "language_code")),
                "You have invoices that were not sent yet.", new ArrayList<>());
        return json(Json.object("send", true));
    }

    private synchronized Reply pdfLink(Map<String, Object> user, List<Multipart.Part> parts) throws IOException {
        List<Multipart.Part> pdfs = files(parts);
        if (pdfs.isEmpty()) {
            return json(Json.object("errors", "no file"));
        }
        String id = randomToken(9);
        Path links = dir.resolve("links");
        Files.createDirectories(links);
        Files.write(links.resolve(id + ".pdf"), pdfs.get(pdfs.size() - 1).data);
        Map<String, Object> record = documentHeaders(parts);
        record.put("user_id", user.get("id"));
        record.put("file", Paths.get(pdfs.get(pdfs.size() - 1).filename).getFileName().toString());
        record.put("unique_id", field(parts, "unique_id"));
        record.put("is_invoice", field(parts, "is_invoice"));
        record.put("time", now());
        map("links").put(id, record);
        save();
        return json(Json.object("send", id));
    }

    private synchronized Reply link(String id) throws IOException {
        if (!id.matches("[A-Za-z0-9_-]+") || !map("links").containsKey(id)) {
            return new Reply(404, "text/plain", "no such document".getBytes(StandardCharsets.UTF_8));
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> record = (Map<String, Object>) map("links").get(id);
        record.put("opened", ((Number) record.getOrDefault("opened", 0L)).longValue() + 1);
        save();
        return new Reply(200, "application/pdf", Files.readAllBytes(dir.resolve("links").resolve(id + ".pdf")));
    }

    private synchronized Reply saveRating(Map<String, Object> user, Map<String, Object> request) throws IOException {
        Map<String, Object> rating = new LinkedHashMap<>(request);
        rating.put("user_id", user.get("id"));
        list("ratings").add(rating);
        save();
        return json(Json.object("saved", true));
    }

    private synchronized Reply savePushToken(Map<String, Object> user, Map<String, Object> request) throws IOException {
        String token = Json.str(request, "firebase_token");
        list("push_tokens").removeIf(t -> token.equals(t.get("firebase_token")));
        list("push_tokens").add(Json.object("user_id", user.get("id"), "firebase_token", token,
                "firebase_platform", Json.str(request, "firebase_platform"), "time", now()));
        save();
        return json(Json.object("saved", true));
    }
}
