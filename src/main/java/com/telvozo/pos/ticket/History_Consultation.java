/*
 * Immutable row of the stock consultation: a name with a unit count and a value, holding exactly
 * what its constructor is given.
 */
package com.telvozo.pos.ticket;

/**
 * Stock of a category or a product: units held and their value at the selling price.
 */
public class History_Consultation {

    private final String name;
    /**
     * A double, so fractional stock such as 1.5 units is kept as is.
     */
    private final double quantity;
    /**
     * In the sales tests, 2 units at 25 plus 1.5 units at 10 give a total of 65.0.
     */
    private final double total;

    public History_Consultation(String name, double quantity, double total) {
        this.name = name;
        this.quantity = quantity;
        this.total = total;
    }

    public String getName() {
        return name;
    }

    public double getQuantity() {
        return quantity;
    }

    public double getTotal() {
        return total;
    }
}
