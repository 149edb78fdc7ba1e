/*
 * Immutable row of already-formatted strings for the stock tables: name, stock quantity and total
 * value.
 */
package com.telvozo.pos.ticket;

/**
 * A stock row formatted for the consultation tables.
 */
public class HistoryConsultationView {

    private final String name;
    /**
     * Held as text, not numbers, so formatting happens before construction.
     */
    private final String stock;
    private final String total;

    public HistoryConsultationView(String name, String stock, String total) {
        this.name = name;
        this.stock = stock;
        this.total = total;
    }

    public String getName() {
        return name;
    }

    public String getStock() {
        return stock;
    }

    public String getTotal() {
        return total;
    }
}
