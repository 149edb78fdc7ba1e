/*
 * One static check: a string of 8, 12 or 13 digits passes only when its last digit equals the
 * modulo-10 check digit of the others.
 */
package com.telvozo.pos.util;

/**
 * Checks EAN-8, UPC-A and EAN-13 codes by their check digit.
 */
public class BarCodeValidator {

    public static boolean isValidBarcode(String code) {
        if (code == null || !code.matches("\\d{8}|\\d{12,13}")) {
            return false;
        }
        // From the digit left of the check digit leftwards, weights alternate 3, 1, 3, ...
        int sum = 0;
        for (int i = code.length() - 2, weight = 3; i >= 0; i--, weight = 4 - weight) {
            sum += (code.charAt(i) - '0') * weight;
        }
        // E.g. 96385074 gives the weighted sum 86 and (10 - 6) % 10 = 4, its last digit; the outer
        // % 10 turns a sum ending in 0 into 0 rather than 10.
        return (10 - sum % 10) % 10 == code.charAt(code.length() - 1) - '0';
    }
}
