package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money amounts: round to cents (half up) and print with two decimals and a point, e.g. 12.5 as
 * "12.50". Text amounts are parsed with Double.parseDouble.
 */
public class AmountFormatter {

    /** Rounds half up to two decimals, taking the value as written (1.005 gives 1.01). */
    public static double round(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    public static String format(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String format(String value) {
        return format(Double.parseDouble(value));
    }

    public static String formatString(String value) {
        return format(value);
    }
}
