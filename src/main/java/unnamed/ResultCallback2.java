package unnamed;

/**
 * Callback with a text result: dialog buttons get "", network calls get the server reply. The
 * returned flag is the implementer's own; the dialogs ignore it.
 */
public interface ResultCallback2 {
    boolean onResult(String result);
}
