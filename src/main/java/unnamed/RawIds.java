/*
 * Groups three integer identifiers as public static fields, and its private constructor blocks
 * creating instances.
 */
package unnamed;

public final class RawIds {
    public static int my_cert_tk = 2131755012;
    public static int users_api_v4_crt = 2131755013;
    public static int users_api_v4_p = 2131755014;

    private RawIds() {
    }
}
