/*
 * Shared French-locale formatters for integers, decimals and currency, behind one null-tolerant
 * method.
 */
package com.telvozo.format;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Number formats of the screens, in French.
 */
public enum Formats {
    INT(NumberFormat.getIntegerInstance(Locale.FRANCE)),
    /**
     * Shows one or two decimals, so 3 prints as 3,0 and 2.456 rounds to two places with a comma.
     */
    DOUBLE(new DecimalFormat("#,##0.0#", DecimalFormatSymbols.getInstance(Locale.FRANCE))),
    CURRENCY(NumberFormat.getCurrencyInstance(Locale.FRANCE));

    private final Format format;

    Formats(Format format) {
        this.format = format;
    }

    public String formatValue(Object value) {
        return value == null ? "" : format.format(value);
    }
}
