/*
 * Represents two int positions packed into one long, with static helpers that work on the raw long
 * and a boxed wrapper for use where an object is needed. The Impl methods back equals, hashCode
 * and toString, so the boxed and raw forms agree. The start may exceed the end, and getMin and
 * getMax put the two in order.
 */
package unnamed;

public final class TextRange {
    public static final Companion Companion = new Companion(null);
    private static final long ZERO = TextRangeKt.textRange(0);
    private final long packedValue;

    private TextRange(long packedValue) {
        this.packedValue = packedValue;
    }

    public static final long getZero() {
        return ZERO;
    }

    public static final TextRange box(long packedValue) {
        return new TextRange(packedValue);
    }

    /**
     * Returns the packed long unchanged, without checking the start or end.
     */
    public static long construct(long packedValue) {
        return packedValue;
    }

    /**
     * Only a boxed TextRange can match, so a plain Long holding the same bits returns false.
     */
    public static boolean equalsImpl(long packedValue, Object other) {
        if (!(other instanceof TextRange)) {
            return false;
        }
        return packedValue == ((TextRange) other).getPackedValue();
    }

    public static final boolean equalsValues(long first, long second) {
        return first == second;
    }

    /**
     * Packed 0x0000000300000003 has start 3 and end 3, so it is collapsed.
     */
    public static final boolean getCollapsed(long packedValue) {
        return getStart(packedValue) == getEnd(packedValue);
    }

    // The end is stored in the low 32 bits, the start in the high 32 bits.
    public static final int getEnd(long packedValue) {
        return (int) (packedValue & 0xffffffffL);
    }

    /**
     * For packed 0x0000000500000002, start 5 and end 2 give a max of 5 and a min of 2.
     */
    public static final int getMax(long packedValue) {
        return getStart(packedValue) > getEnd(packedValue) ? getStart(packedValue) : getEnd(packedValue);
    }

    public static final int getMin(long packedValue) {
        return getStart(packedValue) > getEnd(packedValue) ? getEnd(packedValue) : getStart(packedValue);
    }

    public static final int getStart(long packedValue) {
        // The arithmetic shift keeps the sign of the start, and the int cast in getEnd reads the
        // low half as a signed value.
        return (int) (packedValue >> 32);
    }

    /**
     * Long.hashCode folds the two halves by XOR, so start 5 with end 2 hashes to 7.
     */
    public static int hashCodeImpl(long packedValue) {
        return Long.hashCode(packedValue);
    }

    public static String toStringImpl(long packedValue) {
        return "TextRange(" + getStart(packedValue) + ", " + getEnd(packedValue) + ")";
    }

    @Override
    public boolean equals(Object obj) {
        return equalsImpl(getPackedValue(), obj);
    }

    @Override
    public int hashCode() {
        return hashCodeImpl(getPackedValue());
    }

    public final long getPackedValue() {
        return this.packedValue;
    }

    @Override
    public String toString() {
        return toStringImpl(getPackedValue());
    }

    public static final class Companion {
        /**
         * The marker argument is ignored and only selects this public constructor.
         */
        public Companion(ConstructorMarker marker) {
            this();
        }

        public final long getZero() {
            return TextRange.getZero();
        }

        private Companion() {
        }
    }
}
