/*
 * Holds a searched product's name and its attribute values; toString gives the bare name, so lists
 * of these print and display as names.
 */
package com.telvozo.pos.ticket;

import java.util.List;

/**
 * A product found by a search, with its attribute values.
 */
public class ProductInfoExt {

    private final String name;
    private final List<AttributeProduct> productAttributes;

    public ProductInfoExt(String name, List<AttributeProduct> productAttributes) {
        this.name = name;
        // The list reference is stored as given; in the tests one product holds several values,
        // such as [M, S, Bleu].
        this.productAttributes = productAttributes;
    }

    public List<AttributeProduct> getProductAttributes() {
        return productAttributes;
    }

    @Override
    public String toString() {
        return name;
    }
}
