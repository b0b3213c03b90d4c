package unnamed;

/**
 * A ResultCallback2 under the name the image source choices use.
 */
public interface OptionCallback extends ResultCallback2 {
}
