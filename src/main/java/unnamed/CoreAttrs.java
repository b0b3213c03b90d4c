/*
 * Extends BaseHolder, and its private constructor blocks creating instances from outside.
 */
package unnamed;

public final class CoreAttrs extends BaseHolder {
    private CoreAttrs() {
    }
}
