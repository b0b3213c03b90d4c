package unnamed;

/**
 * Receives one untyped result; the receiver must cast it.
 */
public interface ResultListener {
    void onResult(Object responseObj);
}
