/*
 * Declares operations to open and close groups and scopes by int key, to read, update and
 * change-check stored values, to skip, to push provided entries, and to expose state, a snapshot
 * and a coroutine context. The interface holds no state of its own apart from a shared sentinel
 * reached through COMPANION.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

public interface ValueStack {
    Companion COMPANION = Companion.INSTANCE;

    void begin();

    GroupScope getCurrentScope();

    void end();

    void startGroup(int key);

    Object peek();

    StateMap getStateMap();

    CoroutineContext getCoroutineContext();

    void endGroup();

    ValueStack startScope(int key);

    void updateValue(Object value);

    boolean isSkipping();

    void skipToEnd();

    void pushEntries(ProvidedEntry[] entries);

    boolean changed(Object value);

    void recordScope(GroupScope scope);

    StateSnapshot getSnapshot();

    final class Companion {
        static final Companion INSTANCE = new Companion();
        // Sentinel object that marks the absence of a stored value.
        private static final Object EMPTY = new Object() {
            @Override
            public String toString() {
                return "Empty";
            }
        };

        private Companion() {
        }

        /**
         * Every call returns the same object, so callers can test for the sentinel by reference.
         */
        public final Object getEmpty() {
            return EMPTY;
        }
    }
}
