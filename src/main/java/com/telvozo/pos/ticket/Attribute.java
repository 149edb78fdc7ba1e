/*
 * Mutable attribute record filled by DataLogicItems: id, name, many-value flag and value list.
 */
package com.telvozo.pos.ticket;

import java.util.ArrayList;
import java.util.List;

/**
 * A product attribute, such as a size or a colour, with its values when it has many.
 */
public class Attribute {

    /**
     * Stays 0 until addAttribute stores the generated key.
     */
    private int id;
    private String name;
    private boolean many_value;
    /**
     * Starts empty and is returned live, so DataLogicItems fills it by adding to getValues;
     * setValues replaces the whole list.
     */
    private List<AttributeValue> values = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isMany_value() {
        return many_value;
    }

    public void setMany_value(boolean many_value) {
        this.many_value = many_value;
    }

    public List<AttributeValue> getValues() {
        return values;
    }

    public void setValues(List<AttributeValue> values) {
        this.values = values;
    }
}
