/*
 * Runs the app's network calls against a ReplacementServer that each test starts in a fresh
 * temporary state directory, with ServerConfig pointed at the server's base URL. Each call answers
 * through a callback that stores the reply in an AtomicReference, and await pumps the main looper
 * until the reply is set. register stores the returned access token with AppPreferences.setV5Token
 * for later calls, so tests call it before uploading, fetching or sending mail. stopServer shuts
 * the server down after each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ReplacementServer;

/**
 * The app's network layer (ApiServer, ApiClient, CryptoUtils) against the replacement server
 * (stubs/server), started here on a free loopback port; the server setting points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiServerTest {

    /**
     * One fixed account is enough, because each test's server starts from an empty state
     * directory.
     */
    private static final String EMAIL = "owner@shop.test";
    private static final String PASSWORD = "secret-42";

    private ReplacementServer server;
    private Path stateDir;
    private final Context context = RuntimeEnvironment.getApplication();

    private void startServer(long tokenTtlSeconds) throws Exception {
        stateDir = Files.createTempDirectory("replacement-server");
        // Keys are loaded from stubs/server/keys. The token lifetime is the only argument the
        // tests vary.
        server = new ReplacementServer(stateDir, Paths.get("stubs/server/keys"), tokenTtlSeconds, 5, 30, 3, 3);
        // Port 0 lets the system pick a free port, which baseUrl() then reports.
        server.start(0);
        ServerConfig.setServerAddress(context, server.baseUrl());
    }

    @After
    public void stopServer() {
        // server is still null if startServer failed before creating it.
        if (server != null) {
            server.stop();
        }
    }

    /** Runs the main looper (the requests start from delayed posts) until the callback answers. */
    private static String await(AtomicReference<String> result) throws InterruptedException {
        // Gives up after 20 s of wall-clock time. Each round idles 100 ms of virtual time so
        // delayed posts run, then sleeps 20 ms so the network thread can answer.
        long end = System.currentTimeMillis() + 20000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Fails with a clear message when the deadline passes, instead of letting a later JSON
        // parse hit null.
        assertNotNull("no answer from the server", result.get());
        return result.get();
    }

    /** The inner login reply, decrypted as the app's login handlers do. */
    private JSONObject loginReply(String reply) throws Exception {
        JSONObject outer = new JSONObject(reply);
        // Replies without a data field, such as a refused login, are returned as they are.
        // Otherwise the inner JSON comes from CryptoUtils.decryptRsa on the data string.
        if (!outer.has("data")) {
            return outer;
        }
        return new JSONObject(CryptoUtils.decryptRsa(context, outer.getString("data")));
    }

    private JSONObject register() throws Exception {
        AtomicReference<String> reply = new AtomicReference<>();
        new ApiServer(context).registerUser(EMAIL, PASSWORD, CryptoUtils.getDeviceId(context),
                CryptoUtils.getDeviceInfo(context), s -> { reply.set(s); return false; }, "en");
        JSONObject registered = loginReply(await(reply));
        // Later ApiServer calls read this stored token, so it must be saved before any upload or
        // fetch.
        AppPreferences.setV5Token(context, registered.getString("access_token"));
        return registered;
    }

    private JSONObject login(String password) throws Exception {
        AtomicReference<String> reply = new AtomicReference<>();
        new ApiServer(context).loginUser(EMAIL, password, CryptoUtils.getDeviceId(context),
                CryptoUtils.getDeviceInfo(context), s -> { reply.set(s); return false; }, false);
        return loginReply(await(reply));
    }

    @Test
    public void registerThenLogInWithTheRightAndAWrongPassword() throws Exception {
        startServer(3600);
        JSONObject registered = register();
        assertTrue(registered.has("user_id"));
        assertTrue(registered.getLong("expiration_time") > registered.getLong("current_time"));
        // A new account is expected to start on the default product.
        assertEquals("default", registered.getJSONObject("purchase").getString("product_id"));

        JSONObject loggedIn = login(PASSWORD);
        assertEquals(registered.get("user_id").toString(), loggedIn.get("user_id").toString());
        assertTrue(loggedIn.getString("access_token").length() > 0);

        JSONObject refused = login("not-the-password");
        // A wrong password gets no token and a non-empty errors field.
        assertFalse(refused.has("access_token"));
        assertTrue(refused.getString("errors").length() > 0);
        // a wrong password must not look like a deleted account to the app
        assertFalse(refused.toString().contains("No such account") || refused.toString().contains("Account was deleted"));
    }

    @Test
    public void uploadedInvoicesComeBackThroughGetData() throws Exception {
        startServer(3600);
        register();
        // Invoice keys use the getter-style names that the fetch below reads back.
        JSONArray invoices = new JSONArray().put(new JSONObject().put("getNumber", "0007").put("getTotal", "125.00"));
        AtomicReference<String> saved = new AtomicReference<>();
        new ApiServer(context).sendInvoices(invoices, s -> { saved.set(s); return false; });
        assertTrue(await(saved).contains("\"save\":true"));

        AtomicReference<String> data = new AtomicReference<>();
        new ApiServer(context).fetchAllData(s -> { data.set(s); return false; });
        // The fetchAllData reply wraps its payload in data, which is decrypted with
        // CryptoUtils.decryptAes, not RSA as in login replies.
        JSONObject all = new JSONObject(CryptoUtils.decryptAes(new JSONObject(await(data)).getString("data")));
        assertEquals("0007", all.getJSONArray("invoices").getJSONObject(0).getString("getNumber"));
        // Only invoices were uploaded, so the clients array comes back empty.
        assertEquals(0, all.getJSONArray("clients").length());
    }

    @Test
    public void anExpiredTokenGetsAuthorizationFailedAndANewLoginWorks() throws Exception {
        // A 2-second token lifetime followed by a 3-second sleep puts the stored token past expiry
        // before the first fetch.
        startServer(2);
        register();
        Thread.sleep(3000);

        AtomicReference<String> refused = new AtomicReference<>();
        new ApiServer(context).fetchAllData(s -> { refused.set(s); return false; });
        assertEquals("Authorization failed", await(refused));

        JSONObject again = login(PASSWORD);
        // The new token has to replace the expired one before the next fetch.
        AppPreferences.setV5Token(context, again.getString("access_token"));
        AtomicReference<String> data = new AtomicReference<>();
        new ApiServer(context).fetchAllData(s -> { data.set(s); return false; });
        assertTrue(new JSONObject(await(data)).has("data"));
    }

    @Test
    public void sendEmailPutsTheMessageWithItsPdfIntoTheOutbox() throws Exception {
        startServer(3600);
        register();
        // The PDF goes under the external cache path plus mypdf/, where uploadImages is expected
        // to find it by the file name in the JSON.
        File pdfDir = new File(ImageFileUtils.getExternalCachePath(context) + "mypdf/");
        pdfDir.mkdirs();
        // ISO_8859_1 maps each of these characters to one byte, so the bytes compared later are
        // exactly these.
        byte[] pdf = "%PDF-1.4\n% invoice INV0007\n%%EOF\n".getBytes(StandardCharsets.ISO_8859_1);
        Files.write(new File(pdfDir, "INV0007.pdf").toPath(), pdf);

        AtomicReference<String> sent = new AtomicReference<>();
        new ApiServer(context).uploadImages(new JSONArray().put(new JSONObject().put("pdf", "INV0007.pdf")), false,
                s -> { sent.set(s); return false; }, "client@customer.test", "no", "Please find the invoice.",
                "INV0007", "Shop", EMAIL, "1 Main St", "125.00", "USD", "en", Boolean.TRUE, "7");
        // trim() ignores surrounding whitespace such as a trailing newline in the reply.
        assertEquals("{\"send\":true}", await(sent).trim());

        Path message;
        try (Stream<Path> found = Files.list(server.outbox())) {
            // The server's outbox holds one directory per message, and the one whose name ends in
            // send_email_new holds message.txt and the attachment.
            message = found.filter(p -> p.getFileName().toString().endsWith("send_email_new")).findFirst().orElse(null);
        }
        assertNotNull("no message in the outbox", message);
        String text = new String(Files.readAllBytes(message.resolve("message.txt")), StandardCharsets.UTF_8);
        assertTrue(text.contains("To: client@customer.test"));
        assertTrue(text.contains("Please find the invoice."));
        // A byte-for-byte match shows the attachment arrived unchanged.
        assertTrue(java.util.Arrays.equals(pdf, Files.readAllBytes(message.resolve("INV0007.pdf"))));
    }
}
