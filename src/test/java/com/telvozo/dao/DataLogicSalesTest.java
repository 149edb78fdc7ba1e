/*
 * Tests DataLogicSales directly against an in-memory H2 database built from the schema script and
 * seeded with a small category tree, three products and their attribute values. Stock rows are
 * compared as name, quantity and total strings, and search results through toString, which gives
 * product names.
 */
package com.telvozo.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telvozo.pos.ticket.AttributeProduct;
import com.telvozo.pos.ticket.History_Consultation;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DataLogicSalesTest {

    private static DataLogicSales sales;

    @BeforeAll
    static void database() throws Exception {
        // Without DB_CLOSE_DELAY this database lives only while this connection stays open, and
        // the class never closes it.
        Connection connection = DriverManager.getConnection("jdbc:h2:mem:sales");
        new DataLogic(connection).execute("RUNSCRIPT FROM 'classpath:/schema.sql'");
        // Chemises (c2) sits under Vêtements (c1), and Vide (c3) has no products; p1 has two
        // Taille values and one Couleur value.
        for (String sql : new String[]{
            "INSERT INTO categories VALUES ('c1', 'Vêtements', NULL), ('c2', 'Chemises', 'c1'), ('c3', 'Vide', NULL)",
            "INSERT INTO products VALUES ('p1', '036000291452', 'Chemise', 25, 2, 'c2'), ('p2', NULL, 'Chemisette', 10, 1.5, 'c2'),"
                    + " ('p3', NULL, 'Pantalon', 40, 3, 'c1')",
            "INSERT INTO attributes VALUES (1, 'Taille', TRUE), (2, 'Couleur', FALSE)",
            "INSERT INTO product_attributes VALUES ('p1', 1, 'S'), ('p1', 1, 'M'), ('p1', 2, 'Bleu'), ('p2', 2, 'Rouge'), ('p3', 1, 'M')"}) {
            new DataLogic(connection).execute(sql);
        }
        sales = new DataLogicSales(connection);
    }

    private static List<String> rows(List<History_Consultation> rows) {
        return rows.stream().map(h -> h.getName() + " " + h.getQuantity() + " " + h.getTotal()).collect(Collectors.toList());
    }

    @Test
    void totalsSumUnitsAndValuePerCategoryAndProduct() throws Exception {
        // A category counts only the products filed directly in it: Chemises gets 2 + 1.5 = 3.5
        // units worth 2×25 + 1.5×10 = 65, and Vêtements only Pantalon's 3×40 = 120. The empty Vide
        // still gives a row of zeros, and rows come sorted by name.
        assertEquals(List.of("Chemises 3.5 65.0", "Vide 0.0 0.0", "Vêtements 3.0 120.0"), rows(sales.getHistory_Category()));
        // CHEM matches Chemises but not Vêtements, so the name match ignores case.
        assertEquals(List.of("Chemises 3.5 65.0"), rows(sales.getHistory_CategoryByName("CHEM")));
        assertEquals(List.of("Chemise 2.0 50.0", "Chemisette 1.5 15.0"), rows(sales.getHistory_Product("c2")));
        assertEquals(List.of("Chemise 2.0 50.0"), rows(sales.getHistory_ProductByCode("c2", "036000291452")));
        // The code is looked up within the category only: the same code under c1 gives no row.
        assertEquals(List.of(), rows(sales.getHistory_ProductByCode("c1", "036000291452")));
        // Only categories without a parent are roots, listed by name.
        assertEquals("[Vide, Vêtements]", sales.getRootCategories().toString());
    }

    private static AttributeProduct criterion(int attribute, String value) {
        AttributeProduct criterion = new AttributeProduct();
        criterion.setId_attribute(attribute);
        criterion.setValue(value);
        return criterion;
    }

    @Test
    void searchNarrowsByNameAndEveryCriterionWithAValue() throws Exception {
        // An empty name with no criteria lists every product, ordered by name.
        assertEquals("[Chemise, Chemisette, Pantalon]", sales.searchProducts("", new ArrayList<>()).toString());
        // A criterion whose value is empty is ignored.
        assertEquals("[Chemise, Chemisette]", sales.searchProducts("chem", List.of(criterion(1, ""))).toString());
        // M keeps Chemise and Pantalon, and the empty Couleur changes nothing; adding Bleu below
        // keeps only Chemise, so every valued criterion must hold.
        assertEquals("[Chemise, Pantalon]", sales.searchProducts("", List.of(criterion(1, "M"), criterion(2, ""))).toString());
        assertEquals("[Chemise]", sales.searchProducts("", List.of(criterion(1, "M"), criterion(2, "Bleu"))).toString());
        // Pantalon has no Bleu, so the name and the criterion together match nothing.
        assertEquals("[]", sales.searchProducts("Pant", List.of(criterion(2, "Bleu"))).toString());
        // The found product carries all its attribute values, not just the one searched for, in
        // the order M, S, Bleu.
        assertEquals("[M, S, Bleu]", sales.searchProducts("Chemise", List.of(criterion(1, "S"))).get(0).getProductAttributes().toString());
    }
}
