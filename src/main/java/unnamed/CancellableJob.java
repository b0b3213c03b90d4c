/*
 * Extends DisposableHandle with access to a parent Job and a child-cancellation callback.
 */
package unnamed;

public interface CancellableJob extends kotlinx.coroutines.DisposableHandle {
    kotlinx.coroutines.Job getParent();

    boolean childCancelled(Throwable cause);
}
