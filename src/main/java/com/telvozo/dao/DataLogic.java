/*
 * Thin JDBC helper over one shared connection that binds positional parameters, maps query rows
 * and runs updates.
 */
package com.telvozo.dao;

import com.telvozo.basic.BasicException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs parameterised SQL on the application's connection.
 */
public class DataLogic {

    /**
     * Maps the result set's current row to one object. It is called once per row and must not move
     * the cursor.
     */
    public interface Row<T> {
        T read(ResultSet rs) throws SQLException;
    }

    private final Connection connection;

    public DataLogic(Connection connection) {
        this.connection = connection;
    }

    /**
     * Statement and result set close on return. An empty result gives an empty list, and SQL
     * errors arrive wrapped in BasicException.
     */
    public <T> List<T> list(String sql, Row<T> row, Object... params) throws BasicException {
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            List<T> result = new ArrayList<>();
            while (rs.next()) {
                result.add(row.read(rs));
            }
            return result;
        } catch (SQLException e) {
            throw new BasicException(e);
        }
    }

    public int execute(String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = prepare(sql, params)) {
            return ps.executeUpdate();
        }
    }

    protected PreparedStatement prepare(String sql, Object... params) throws SQLException {
        // Generated keys are requested so subclasses can read new ids. The caller must close the
        // returned statement.
        PreparedStatement ps = connection.prepareStatement(sql, PreparedStatement.RETURN_GENERATED_KEYS);
        for (int i = 0; i < params.length; i++) {
            // JDBC parameter indexes start at 1.
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }
}
