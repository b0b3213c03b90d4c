/*
 * Abstract supplier of a long reading through now(), with the unit left to each subclass.
 */
package unnamed;

public abstract class TimeSource {
    public abstract long now();
}
