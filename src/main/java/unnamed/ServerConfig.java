package unnamed;

import android.content.Context;

/**
 * The server address setting. Every server address in the code (the API base and multipart
 * URLs of ApiServer, the image download URL, the public document link base) goes through
 * {@link #url(Context, String)}, which puts the configured server in place of the scheme and
 * host the code names. Unset, the setting's default is the address the code names, so each URL
 * stays as written.
 */
public final class ServerConfig {

    /**
     * Own preferences file, so that clearing the app's settings on logout keeps the server.
     */
    private static final String PREFS = "com.cyvitia.zintego.server";
    private static final String KEY_SERVER_ADDRESS = "server_address";
    /**
     * A launcher may hand the address to the process as this system property; it then becomes
     * the default of the preference.
     */
    public static final String PROPERTY_SERVER_ADDRESS = "zintego.server";

    private ServerConfig() {
    }

    /**
     * The configured server, as scheme://host[:port], or "" when none is set.
     */
    public static String getServerAddress(Context context) {
        String value = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_SERVER_ADDRESS, null);
        if (value == null) {
            value = System.getProperty(PROPERTY_SERVER_ADDRESS, "");
        }
        return value;
    }

    /**
     * Stores the server, for example "http://127.0.0.1:8080". "" restores the addresses the code
     * names.
     */
    public static void setServerAddress(Context context, String address) {
        context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_SERVER_ADDRESS, address).commit();
    }

    /**
     * Returns namedUrl with its scheme and host replaced by the configured server, so
     * "https://api.billing.example/api/logout" becomes "http://127.0.0.1:8080/api/logout". The
     * path is kept as named.
     */
    public static String url(Context context, String namedUrl) {
        String server = getServerAddress(context);
        if (server.length() == 0) {
            return namedUrl;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        int hostStart = namedUrl.indexOf("://");
        int pathStart = hostStart < 0 ? -1 : namedUrl.indexOf('/', hostStart + 3);
        String path = pathStart < 0 ? "/" : namedUrl.substring(pathStart);
        return server + path;
    }
}
