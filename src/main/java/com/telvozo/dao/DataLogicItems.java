/*
 * Data access for product attributes and period closings. It reads attributes with their value
 * lists, inserts or rewrites an attribute together with its values, deletes one, and checks
 * whether a period is closed. Value rows are always written by addValues, once the attribute row
 * has its id.
 */
package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.ticket.Attribute;
import com.telvozo.pos.ticket.AttributeValue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Attributes with their values, and the period closings.
 */
public class DataLogicItems extends DataLogic {

    public DataLogicItems(Connection connection) {
        super(connection);
    }

    public List<Attribute> getAttributes() throws BasicException {
        // Loads the attribute rows first, then runs one extra query per attribute to fill its
        // value list, kept in id order.
        List<Attribute> attributes = list("SELECT id, name, many_value FROM attributes ORDER BY id", rs -> {
            Attribute attribute = new Attribute();
            attribute.setId(rs.getInt(1));
            attribute.setName(rs.getString(2));
            attribute.setMany_value(rs.getBoolean(3));
            return attribute;
        });
        for (Attribute attribute : attributes) {
            attribute.getValues().addAll(list("SELECT valeur FROM attribute_values WHERE attribute_id = ? ORDER BY id", rs -> {
                AttributeValue value = new AttributeValue();
                value.setValue(rs.getString(1));
                return value;
            }, attribute.getId()));
        }
        return attributes;
    }

    public void addAttribute(Attribute attribute) throws SQLException {
        // The insert's generated key becomes the attribute's id, which addValues needs to link
        // each value row to its attribute.
        try (PreparedStatement ps = prepare("INSERT INTO attributes (name, many_value) VALUES (?, ?)", attribute.getName(), attribute.isMany_value())) {
            ps.executeUpdate();
            try (ResultSet keys = ps.getGeneratedKeys()) {
                keys.next();
                attribute.setId(keys.getInt(1));
            }
        }
        addValues(attribute);
    }

    public void updateAttribute(Attribute attribute) throws SQLException {
        // An update rewrites the value rows from scratch: old ones are deleted, then the current
        // list is inserted. Removed values disappear, and a duplicate in the list is stored twice.
        execute("UPDATE attributes SET name = ?, many_value = ? WHERE id = ?", attribute.getName(), attribute.isMany_value(), attribute.getId());
        execute("DELETE FROM attribute_values WHERE attribute_id = ?", attribute.getId());
        addValues(attribute);
    }

    /**
     * Runs one insert per value, in list order; an empty list writes nothing.
     */
    private void addValues(Attribute attribute) throws SQLException {
        for (AttributeValue value : attribute.getValues()) {
            execute("INSERT INTO attribute_values (attribute_id, valeur) VALUES (?, ?)", attribute.getId(), value.getValue());
        }
    }

    /**
     * Removes the attribute; its values and the products' values of it go with it.
     */
    public void deleteAttribute(int id) throws BasicException {
        try {
            execute("DELETE FROM attributes WHERE id = ?", id);
        } catch (SQLException e) {
            throw new BasicException(e);
        }
    }

    /**
     * True when a closing of the type is stored for the date's day ("j"), month ("m") or year ("a").
     */
    public boolean isClotured(String type, Date date) throws BasicException {
        // Any type other than "j" or "m" compares by year. Both the stored date and the given one
        // are formatted with the same pattern, so with "m" any closing in the same calendar month
        // matches.
        String period = type.equals("j") ? "yyyy-MM-dd" : type.equals("m") ? "yyyy-MM" : "yyyy";
        return !list("SELECT 1 FROM clotures WHERE type = ? AND FORMATDATETIME(date_cloture, ?) = FORMATDATETIME(?, ?)",
                rs -> true, type, period, new java.sql.Timestamp(date.getTime()), period).isEmpty();
    }
}
