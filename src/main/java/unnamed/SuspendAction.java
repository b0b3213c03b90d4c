/*
 * Abstract action that takes a value and a ContinuationHandle and returns an Object.
 */
package unnamed;

public abstract class SuspendAction {
    public abstract Object invoke(Object value, ContinuationHandle continuation);
}
