/*
 * Data access for categories and products. It lists root categories, builds stock-history rows per
 * category or per product, and searches products by name and attribute values. Every read goes
 * through the inherited list method, so SQL failures surface as BasicException.
 */
package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.ticket.AttributeProduct;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.History_Consultation;
import com.telvozo.pos.ticket.ProductInfoExt;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Categories, products and their stock.
 */
public class DataLogicSales extends DataLogic {

    /**
     * LEFT JOIN with COALESCE keeps categories that have no products, showing 0 units and 0 value.
     * Sums are per category, and the name filter ignores case.
     */
    private static final String HISTORY_CATEGORY = "SELECT c.name, COALESCE(SUM(p.units), 0), COALESCE(SUM(p.units * p.pricesell), 0)"
            + " FROM categories c LEFT JOIN products p ON p.category = c.id WHERE c.name ILIKE ? GROUP BY c.id, c.name ORDER BY c.name";
    /**
     * The query ends inside its WHERE clause, so callers append further conditions with AND and
     * then their ORDER BY.
     */
    private static final String HISTORY_PRODUCT = "SELECT name, units, units * pricesell FROM products WHERE category = ?";

    public DataLogicSales(Connection connection) {
        super(connection);
    }

    public List<CategoryInfo> getRootCategories() throws BasicException {
        return list("SELECT id, name FROM categories WHERE parentid IS NULL ORDER BY name",
                rs -> new CategoryInfo(rs.getString(1), rs.getString(2)));
    }

    public List<History_Consultation> getHistory_Category() throws BasicException {
        return getHistory_CategoryByName("");
    }

    public List<History_Consultation> getHistory_CategoryByName(String text) throws BasicException {
        // The text is wrapped in % on both sides, so it matches anywhere in the category name.
        return list(HISTORY_CATEGORY, DataLogicSales::history, "%" + text + "%");
    }

    public List<History_Consultation> getHistory_Product(String categoryId) throws BasicException {
        return list(HISTORY_PRODUCT + " ORDER BY name", DataLogicSales::history, categoryId);
    }

    public List<History_Consultation> getHistory_ProductByCode(String categoryId, String code) throws BasicException {
        return list(HISTORY_PRODUCT + " AND code = ? ORDER BY name", DataLogicSales::history, categoryId, code);
    }

    /**
     * Both history queries select name, quantity and value in that order, which this mapper reads
     * by position.
     */
    private static History_Consultation history(ResultSet rs) throws SQLException {
        return new History_Consultation(rs.getString(1), rs.getDouble(2), rs.getDouble(3));
    }

    /**
     * The products whose name contains the text and that hold every criterion whose value is not
     * empty, each with its attribute values.
     */
    public List<ProductInfoExt> searchProducts(String name, List<AttributeProduct> criteria) throws BasicException {
        StringBuilder sql = new StringBuilder("SELECT id, name FROM products WHERE name ILIKE ?");
        List<Object> params = new ArrayList<>();
        params.add("%" + name + "%");
        // Each criterion with a non-empty value adds one EXISTS test and two parameters, in
        // placeholder order; its value must not be null. E.g. name "tee" with criteria (2,"L") and
        // (3,"") gives params "%tee%", 2, "L".
        for (AttributeProduct criterion : criteria) {
            if (!criterion.getValue().isEmpty()) {
                sql.append(" AND EXISTS (SELECT 1 FROM product_attributes a WHERE a.product = products.id AND a.attribute_id = ? AND a.valeur = ?)");
                params.add(criterion.getId_attribute());
                params.add(criterion.getValue());
            }
        }
        sql.append(" ORDER BY name");
        // Ids and names are collected first. Then one query per product loads its attribute
        // values, ordered by attribute and then by value.
        List<String[]> products = list(sql.toString(), rs -> new String[]{rs.getString(1), rs.getString(2)}, params.toArray());
        List<ProductInfoExt> result = new ArrayList<>();
        for (String[] product : products) {
            result.add(new ProductInfoExt(product[1], list("SELECT attribute_id, valeur FROM product_attributes WHERE product = ? ORDER BY attribute_id, valeur", rs -> {
                AttributeProduct value = new AttributeProduct();
                value.setId_attribute(rs.getInt(1));
                value.setValue(rs.getString(2));
                return value;
            }, product[0])));
        }
        return result;
    }
}
