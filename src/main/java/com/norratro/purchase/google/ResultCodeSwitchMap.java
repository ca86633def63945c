/*
 * Gives each listed VerifyResult constant a case number from 1 to 7, indexed by its ordinal, so a
 * switch does not depend on constant order. The array is sized from VerifyResult.values(), so a
 * constant not listed here keeps the value 0.
 */
package com.norratro.purchase.google;

// Ordinal lookup table for switches over VerifyResult.
final class ResultCodeSwitchMap {
    static final int[] ordinalMap = new int[VerifyResult.values().length];

    static {
        try {
            // Each assignment has its own try, so a constant absent at run time does not stop the
            // rest; for example, NONCE_VERIFY_ERROR still maps to 4.
            ordinalMap[VerifyResult.RESULT_OK.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            ordinalMap[VerifyResult.JSON_EMPTY_ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            ordinalMap[VerifyResult.SIGNATURE_EMPTY_ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            ordinalMap[VerifyResult.NONCE_VERIFY_ERROR.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            ordinalMap[VerifyResult.SIGNATURE_VERIFY_ERROR.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            ordinalMap[VerifyResult.JSON_PARSE_ERROR.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            ordinalMap[VerifyResult.OTHER_ERROR.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
