/*
 * Turns one JTable column into clickable buttons by acting as both its renderer and its editor. A
 * click ends editing and fires the given Action, with the clicked row's model index as the command
 * string.
 */
package com.telvozo.pos.inventory;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Shows the cells of one table column as buttons. A click on one calls the action with the row's
 * model index as the action command.
 */
public class ButtonOptions extends AbstractCellEditor implements TableCellRenderer, TableCellEditor {

    private final JTable table;
    private final Action action;
    /**
     * Two separate buttons: the renderer one is restyled for every painted cell, while the editor
     * one stays bound to the cell being clicked.
     */
    private final JButton renderButton = new JButton();
    private final JButton editButton = new JButton();
    private Object editorValue;

    public ButtonOptions(JTable table, Action action, int column) {
        this.table = table;
        this.action = action;
        editButton.addActionListener(e -> clicked());
        TableColumn tableColumn = table.getColumnModel().getColumn(column);
        tableColumn.setCellRenderer(this);
        tableColumn.setCellEditor(this);
    }

    public void setMnemonic(int mnemonic) {
        renderButton.setMnemonic(mnemonic);
        editButton.setMnemonic(mnemonic);
    }

    private void clicked() {
        // Read before editing stops, since the table then reports no editing row. With sorting,
        // view row 0 might be model row 3, giving command "3".
        int row = table.convertRowIndexToModel(table.getEditingRow());
        fireEditingStopped();
        action.actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, String.valueOf(row)));
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        renderButton.setText(value == null ? "" : value.toString());
        return renderButton;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // Stored and handed back unchanged by getCellEditorValue, so a click leaves the cell's
        // value as it was.
        editorValue = value;
        editButton.setText(value == null ? "" : value.toString());
        return editButton;
    }

    @Override
    public Object getCellEditorValue() {
        return editorValue;
    }
}
