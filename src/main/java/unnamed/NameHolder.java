/*
 * Holds one string, given at construction, in a final field.
 */
package unnamed;

public final class NameHolder {
    private final String name;

    public NameHolder(String name) {
        this.name = name;
    }
}
