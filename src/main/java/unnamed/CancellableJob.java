package unnamed;

/**
 * Extends Disposable. onChildCancelled gets the child's cause and answers with a boolean.
 */
public interface CancellableJob extends Disposable {
    kotlinx.coroutines.r getParent();

    boolean onChildCancelled(Throwable cause);
}
