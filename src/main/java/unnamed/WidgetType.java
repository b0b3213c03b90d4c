/*
 * Wraps an int code for a kind of widget, with six named codes from 0 to 5, static helpers that
 * act on the raw int and a boxed form for use where an object is needed. Codes are plain ints, so
 * any int can be passed in, but toStringImpl names only the six known codes. box makes a new
 * wrapper on every call, so wrappers must be compared with equals, which matches on the code.
 */
package unnamed;

public final class WidgetType {
    public static final Companion Companion = new Companion(null);
    /**
     * construct returns its argument unchanged, so BUTTON is 0 and IMAGE is 5, and the codes
     * follow declaration order.
     */
    private static final int BUTTON = construct(0);
    private static final int CHECKBOX = construct(1);
    private static final int SWITCH = construct(2);
    private static final int RADIO_BUTTON = construct(3);
    private static final int TAB = construct(4);
    private static final int IMAGE = construct(5);
    private final int value;

    private WidgetType(int value) {
        this.value = value;
    }

    public static final int getButton() {
        return BUTTON;
    }

    public static final int getCheckbox() {
        return CHECKBOX;
    }

    public static final int getImage() {
        return IMAGE;
    }

    public static final int getRadioButton() {
        return RADIO_BUTTON;
    }

    public static final int getSwitch() {
        return SWITCH;
    }

    public static final int getTab() {
        return TAB;
    }

    /**
     * Each call creates a new object, so two boxes of code 4 are equal but are not the same
     * reference.
     */
    public static final WidgetType box(int value) {
        return new WidgetType(value);
    }

    private static int construct(int value) {
        return value;
    }

    /**
     * Only a boxed WidgetType can match, so a plain Integer with the same value returns false.
     */
    public static boolean equalsImpl(int value, Object other) {
        if (!(other instanceof WidgetType)) {
            return false;
        }
        return value == ((WidgetType) other).getValue();
    }

    public static final boolean equalsValues(int first, int second) {
        return first == second;
    }

    /**
     * The code itself is the hash, so distinct codes never collide.
     */
    public static int hashCodeImpl(int value) {
        return value;
    }

    public static String toStringImpl(int value) {
        // Checks each known code in turn; 4 yields Tab, and any code outside 0 to 5, such as 9,
        // yields Unknown.
        return equalsValues(value, BUTTON) ? "Button"
                : equalsValues(value, CHECKBOX) ? "Checkbox"
                : equalsValues(value, SWITCH) ? "Switch"
                : equalsValues(value, RADIO_BUTTON) ? "RadioButton"
                : equalsValues(value, TAB) ? "Tab"
                : equalsValues(value, IMAGE) ? "Image" : "Unknown";
    }

    @Override
    public boolean equals(Object obj) {
        return equalsImpl(getValue(), obj);
    }

    @Override
    public int hashCode() {
        return hashCodeImpl(getValue());
    }

    public final int getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        return toStringImpl(getValue());
    }

    public static final class Companion {
        /**
         * The marker argument is ignored and only selects this public constructor.
         */
        public Companion(ConstructorMarker marker) {
            this();
        }

        /**
         * Each Companion getter forwards to the matching static getter and returns the same code.
         */
        public final int getButton() {
            return WidgetType.getButton();
        }

        public final int getCheckbox() {
            return WidgetType.getCheckbox();
        }

        public final int getImage() {
            return WidgetType.getImage();
        }

        public final int getRadioButton() {
            return WidgetType.getRadioButton();
        }

        public final int getSwitch() {
            return WidgetType.getSwitch();
        }

        public final int getTab() {
            return WidgetType.getTab();
        }

        private Companion() {
        }
    }
}
