/*
 * An inline-style 2D offset that packs x into the high 32 bits and y into the low 32 bits of one
 * long. Almost every operation is a static method on that long. The instance form only boxes it
 * for equals, hashCode and toString. Reading a coordinate from the Unspecified value throws.
 */
package unnamed;

public final class Offset {
    public static final Companion Companion = new Companion(null);
    private static final long Zero = OffsetKt.Offset(0.0f, 0.0f);
    private static final long Infinite = OffsetKt.Offset(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);
    private static final long Unspecified = OffsetKt.Offset(Float.NaN, Float.NaN);
    /**
     * The only state; two boxed offsets are equal exactly when these bits match.
     */
    private final long packedValue;

    private Offset(long j) {
        this.packedValue = j;
    }

    public static final long access$getInfinite$cp() {
        return Infinite;
    }

    public static final long access$getUnspecified$cp() {
        return Unspecified;
    }

    public static final long access$getZero$cp() {
        return Zero;
    }

    public static final Offset boxImpl(long j) {
        return new Offset(j);
    }

    public static final float component1Impl(long j) {
        return getXImpl(j);
    }

    public static final float component2Impl(long j) {
        return getYImpl(j);
    }

    public static long constructorImpl(long packedValue) {
        return packedValue;
    }

    public static boolean equalsImpl(long packedValue, Object obj) {
        return (obj instanceof Offset) && packedValue == ((Offset) obj).unboxImpl();
    }

    /**
     * A bitwise comparison, so 0.0 and -0.0 count as different offsets.
     */
    public static final boolean equalsImpl0(long j, long j2) {
        return j == j2;
    }

    public static final float getXImpl(long j) {
        // Only the exact Unspecified bit pattern is rejected; other NaN patterns pass through.
        if ((j != Unspecified ? 1 : 0) == 0) {
            throw new IllegalStateException("Offset is unspecified");
        }
        Bits bits = Bits.INSTANCE;
        // The high half holds x: 0x3F800000_40000000 decodes to x = 1.0 and y = 2.0.
        return Float.intBitsToFloat((int) (j >> 32));
    }

    public static final float getYImpl(long j) {
        if ((j != Unspecified ? 1 : 0) == 0) {
            throw new IllegalStateException("Offset is unspecified");
        }
        Bits bits = Bits.INSTANCE;
        // The mask keeps the low 32 bits, which hold y.
        return Float.intBitsToFloat((int) (j & 4294967295L));
    }

    public static int hashCodeImpl(long j) {
        return Long.hashCode(j);
    }

    /**
     * Adds per axis and repacks; either operand being Unspecified throws before any addition.
     */
    public static final long plus(long j, long j2) {
        return OffsetKt.Offset(getXImpl(j) + getXImpl(j2), getYImpl(j) + getYImpl(j2));
    }

    public static String toStringImpl(long j) {
        // Throws for Unspecified, like the coordinate getters.
        return "Offset(" + FloatFormat.format(getXImpl(j), 1) + ", " + FloatFormat.format(getYImpl(j), 1) + ')';
    }

    @Override
    public final boolean equals(Object obj) {
        return equalsImpl(this.packedValue, obj);
    }

    @Override
    public final int hashCode() {
        return hashCodeImpl(this.packedValue);
    }

    public final long unboxImpl() {
        return this.packedValue;
    }

    @Override
    public final String toString() {
        return toStringImpl(this.packedValue);
    }

    /**
     * Gives access to the three shared constants through the static accessors.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final long getZero() {
            return Offset.access$getZero$cp();
        }

        public final long getInfinite() {
            return Offset.access$getInfinite$cp();
        }

        public final long getUnspecified() {
            return Offset.access$getUnspecified$cp();
        }
    }
}
