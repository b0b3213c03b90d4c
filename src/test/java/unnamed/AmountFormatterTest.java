package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Amounts are rounded half up to cents and printed with two decimals. */
public class AmountFormatterTest {

    @Test
    public void roundsHalfUpToTwoDecimals() {
        assertEquals(10.13, AmountFormatter.round(10.125), 0.0);   // half: up
        assertEquals(10.13, AmountFormatter.round(10.126), 0.0);   // above half: up
        assertEquals(10.12, AmountFormatter.round(10.124), 0.0);   // below half: down
        assertEquals(1.01, AmountFormatter.round(1.005), 0.0);     // as written, not as the binary double
        assertEquals(-2.35, AmountFormatter.round(-2.345), 0.0);   // half away from zero
    }

    @Test
    public void formatsWithTwoDecimals() {
        assertEquals("120.00", AmountFormatter.format(120.0));
        assertEquals("12.50", AmountFormatter.format(12.5));
        assertEquals("0.13", AmountFormatter.format(0.125));
        assertEquals("0.12", AmountFormatter.format(0.1249));
        assertEquals("1234.57", AmountFormatter.format("1234.567"));
        assertEquals("7.00", AmountFormatter.formatString("7"));
    }
}
