/*
 * Pair of attribute id and value, used both as a search criterion and as a product's stored value.
 */
package com.telvozo.pos.ticket;

/**
 * The value that a product holds for one attribute.
 */
public class AttributeProduct {

    private int id_attribute;
    private String value;

    public int getId_attribute() {
        return id_attribute;
    }

    public void setId_attribute(int id_attribute) {
        this.id_attribute = id_attribute;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Prints only the value, and returns null while no value is set.
        return value;
    }
}
