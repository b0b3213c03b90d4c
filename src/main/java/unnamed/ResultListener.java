package unnamed;

import androidx.lifecycle.Observer;

/**
 * Receives each new value of the LiveData it observes.
 */
public interface ResultListener<T> extends Observer<T> {
}
