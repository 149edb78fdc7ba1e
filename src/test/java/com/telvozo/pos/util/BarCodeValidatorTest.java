/*
 * Checks the barcode validator on one valid code of each length, on the same codes with a wrong
 * check digit, and on malformed input.
 */
package com.telvozo.pos.util;

import static com.telvozo.pos.util.BarCodeValidator.isValidBarcode;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BarCodeValidatorTest {

    @Test
    void acceptsEan8UpcAndEan13WithTheRightCheckDigit() {
        assertTrue(isValidBarcode("96385074"));
        assertTrue(isValidBarcode("036000291452"));
        assertTrue(isValidBarcode("4006381333931"));
    }

    @Test
    void refusesWrongCheckDigitsLengthsAndCharacters() {
        assertFalse(isValidBarcode("96385075"));
        assertFalse(isValidBarcode("036000291453"));
        assertFalse(isValidBarcode("4006381333932"));
        // This 12-digit prefix of a valid EAN-13 has an accepted length, so it fails on its check
        // digit.
        assertFalse(isValidBarcode("400638133393"));
        // Sixteen zeros would satisfy the checksum, so only the length rule refuses them.
        assertFalse(isValidBarcode("0000000000000000"));
        // A letter fails the digits-only pattern.
        assertFalse(isValidBarcode("4006381a33931"));
        assertFalse(isValidBarcode(""));
        assertFalse(isValidBarcode(null));
    }
}
