/*
 * Numbers help steps with an int value that is separate from declaration order: NO is 0, the two
 * _NEW steps are -3 and -2, and STEP1 to STEP10 are 1 to 10. fromValue maps an int back to its
 * constant.
 */
package com.cyvitia.zintego.helpers;

public enum HelpStep {
    NO(0),
    STEP1_NEW(-3),
    STEP2_NEW(-2),
    STEP1(1),
    STEP2(2),
    STEP3(3),
    STEP4(4),
    STEP5(5),
    STEP6(6),
    STEP7(7),
    STEP8(8),
    STEP9(9),
    STEP10(10);

    private final int value;

    HelpStep(int val){
        this.value = val;
    }

    /**
     * Explicit value checks rather than ordinals, because the values are not in declaration order.
     * -3 gives STEP1_NEW, while -1, 11 or any other unmapped value gives NO, the same result as 0.
     */
    public static HelpStep fromValue(int val){
        if (val == 0)
            return NO;

        if (val == -3)
            return STEP1_NEW;
        if (val == -2)
            return STEP2_NEW;

        if (val == 1)
            return STEP1;
        if (val == 2)
            return STEP2;
        if (val == 3)
            return STEP3;
        if (val == 4)
            return STEP4;
        if (val == 5)
            return STEP5;
        if (val == 6)
            return STEP6;
        if (val == 7)
            return STEP7;
        if (val == 8)
            return STEP8;
        if (val == 9)
            return STEP9;
        if (val == 10)
            return STEP10;

        return NO;
    }

    public int getValue(){
        return this.value;
    }
}
