/*
 * Declares one test over a boxed Boolean, so callers may pass null as well as true or false.
 */
package unnamed;

public interface BooleanPredicate {
    boolean test(Boolean value);
}
