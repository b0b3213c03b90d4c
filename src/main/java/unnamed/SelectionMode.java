/*
 * Maps int mode values 0 to 3 to the names None, All, Weight and Style, where makeMode returns its
 * argument unchanged, so each mode is just that int. A Companion instance forwards getAll to the
 * static getter.
 */
package unnamed;

/**
 * Int-backed mode value with a name lookup.
 */
public abstract class SelectionMode {
    public static final Companion Companion = new Companion(null);
    private static final int MODE_NONE = makeMode(0);
    private static final int MODE_ALL = makeMode(1);

    private static final int MODE_WEIGHT = makeMode(2);
    private static final int MODE_STYLE = makeMode(3);

    public static final class Companion {
        private Companion() {
        }

        public Companion(ConstructorMarker marker) {
            this();
        }

        public final int getAll() {
            return SelectionMode.getAll();
        }
    }

    public static int makeMode(int v) {
        return v;
    }

    public static final int getAll() {
        return MODE_ALL;
    }

    public static final boolean isSameMode(int value, int mode) {
        return value == mode;
    }

    /**
     * Since a mode is a plain int, its hash is the value itself.
     */
    public static int hashCodeOf(int mode) {
        return mode;
    }

    /**
     * Any int outside 0–3 yields "Invalid".
     */
    public static String getModeName(int mode) {
        return isSameMode(mode, MODE_NONE) ? "None" : isSameMode(
                mode,
                MODE_ALL
        ) ? "All" : isSameMode(mode, MODE_WEIGHT) ? "Weight" : isSameMode(
                mode,
                MODE_STYLE
        ) ? "Style" : "Invalid";
    }
}
