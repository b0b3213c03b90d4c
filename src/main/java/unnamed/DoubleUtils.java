package unnamed;

public abstract class DoubleUtils
{
    // joins both parts into one value and divides it by 2^53
    public static final double toUnitDouble(final int n, final int n2) {
        // Example: n = 1 and n2 = 0 give 2^27 / 2^53 = 2^-26.
        final long n3 = (long)n << 27;
        return (n3 + n2) / 9.007199254740992E15;
    }
}
