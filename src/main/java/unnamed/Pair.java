/*
 * Holds two objects in final fields, with equality, hashing and text built from both components.
 */
package unnamed;

public class Pair {

    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public static Pair of(Object first, Object second) {
        return new Pair(first, second);
    }

    @Override
    public boolean equals(Object o) {
        // The pattern match rejects null and any non-Pair, then compares components in order, so
        // Pair(a, b) differs from Pair(b, a).
        if (!(o instanceof Pair other)) return false;
        return Objects2.areEqual(other.first, this.first)
                && Objects2.areEqual(other.second, this.second);
    }

    @Override
    public int hashCode() {
        // Combines the two hashes by XOR, counting null as 0; hashes 6 and 3 give 5, swapped
        // components give the same hash, and equal components give 0.
        return (first == null ? 0 : first.hashCode()) ^
                (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        // Null components print as null, so Pair.of(1, null) gives Pair{1 null}.
        return "Pair{" + first + " " + second + "}";
    }

}
