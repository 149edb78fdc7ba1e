/*
 * Category id and name from DataLogicSales; toString gives the name, so list views display it.
 */
package com.telvozo.pos.ticket;

/**
 * A product category, shown by its name.
 */
public class CategoryInfo {

    private final String id;
    private final String name;

    public CategoryInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getID() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
