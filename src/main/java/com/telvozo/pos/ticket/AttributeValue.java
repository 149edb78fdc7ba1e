/*
 * One value string of an attribute, as stored in the attribute_values table.
 */
package com.telvozo.pos.ticket;

/**
 * One value of a many-valued attribute.
 */
public class AttributeValue {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
