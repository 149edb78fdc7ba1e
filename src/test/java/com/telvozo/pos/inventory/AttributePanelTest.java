/*
 * UI tests of the Swing attribute editor, opened from the Attributs button of the FX app view.
 * Components are found by walking the window tree for a type and picked by index, and icon buttons
 * by the end of their image description. Edits run in swing() steps, and what was saved is read
 * back through the app's DataLogicItems bean. Both tests share one panel and database, and each
 * leaves the attributes table empty for the other.
 */
package com.telvozo.pos.inventory;

import static com.telvozo.Ui.fx;
import static com.telvozo.Ui.swing;
import static com.telvozo.Ui.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.Ui;
import com.telvozo.beans.JFlowPanel;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.JRootApp;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AttributePanelTest {

    private static JRootApp app;
    private static AttributePanel panel;

    @BeforeAll
    static void open() throws Exception {
        app = Ui.start("attributes");
        fx(() -> {
            app.openAppView(new AppUser("0", "Administrateur", "0"), 1, true);
            Ui.press(app.getCurrentScene(), "Attributs");
            return null;
        });
        // The Swing panel appears after the FX press has returned, so it is polled for.
        panel = waitFor(() -> swing(() -> find(Window.getWindows(), AttributePanel.class)));
    }

    private static <T> T find(Window[] windows, Class<T> type) {
        // Takes the first match across all windows, in window order, or null so that waitFor keeps
        // polling.
        return Arrays.stream(windows).map(w -> all(w, type)).flatMap(List::stream).findFirst().orElse(null);
    }

    private static <T> List<T> all(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth-first: a match is added before its own children are searched, so nested matches
        // follow their container.
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    private static JButton icon(String name) {
        // Matches on the end of the ImageIcon description, such as add.png or filesave.png.
        return all(panel, JButton.class).stream().filter(b -> b.getIcon() instanceof ImageIcon
                && ((ImageIcon) b.getIcon()).getDescription().endsWith(name)).findFirst().get();
    }

    private static List<JButton> attributeButtons() {
        // Attribute buttons are those inside the first JFlowPanel of the panel.
        return all(all(panel, JFlowPanel.class).get(0), JButton.class);
    }

    private static List<Object> rows() {
        JTable table = all(panel, JTable.class).get(0);
        List<Object> rows = new ArrayList<>();
        for (int row = 0; row < table.getRowCount(); row++) {
            // Column 0 holds the value text.
            rows.add(table.getValueAt(row, 0));
        }
        return rows;
    }

    private static void addValue(String value) {
        // Text field 1 takes the value, while field 0 takes the attribute name.
        all(panel, JTextField.class).get(1).setText(value);
        icon("add.png").doClick();
    }

    private static String stored() throws Exception {
        DataLogicItems items = (DataLogicItems) app.getBean("com.telvozo.dao.DataLogicItems");
        // Each attribute prints as its name, its many-value flag and its value list, e.g.
        // Couleurtrue[Rouge, Bleu].
        return items.getAttributes().stream().map(a -> a.getName() + a.isMany_value()
                + a.getValues().stream().map(v -> v.getValue()).collect(Collectors.toList())).collect(Collectors.toList()).toString();
    }

    @Test
    void addsEditsAndDeletesAnAttributeWithItsValues() throws Exception {
        swing(() -> {
            all(panel, JTextField.class).get(0).setText("Couleur");
            // Checking the box sets the flag that stored() later reads as true.
            all(panel, JCheckBox.class).get(0).doClick();
            addValue("Rouge");
            // An empty value adds no row, as the next assertion shows.
            addValue("");
            addValue("Bleu");
            assertEquals(List.of("Rouge", "Bleu"), rows());
            icon("filesave.png").doClick();
            assertEquals("[Couleur]", attributeButtons().stream().map(AbstractButton::getText).collect(Collectors.toList()).toString());
            assertEquals("[Couleurtrue[Rouge, Bleu]]", stored());

            // Clicking the attribute's button loads its values back into the table.
            attributeButtons().get(0).doClick();
            assertEquals(List.of("Rouge", "Bleu"), rows());
            JTable table = all(panel, JTable.class).get(0);
            // The editor of column 1 is a button, and clicking it removes that row.
            table.editCellAt(0, 1);
            ((JButton) table.getEditorComponent()).doClick();
            assertEquals(List.of("Bleu"), rows());

            all(panel, JTextField.class).get(0).setText("Couleurs");
            icon("filesave.png").doClick();
            // Renaming and saving update the same attribute, keeping its flag and its remaining
            // value.
            assertEquals("[Couleurstrue[Bleu]]", stored());
            assertEquals(new Color(89, 171, 227), attributeButtons().get(0).getBackground());
            assertEquals("Couleurs", attributeButtons().get(0).getText());
            return null;
        });
        // Delete is clicked with invokeLater because its confirmation dialog blocks the Swing
        // thread until it is answered.
        SwingUtilities.invokeLater(icon("sale_delete.png")::doClick);
        JDialog confirm = waitFor(() -> swing(() -> Arrays.stream(Window.getWindows())
                .filter(w -> w instanceof JDialog && w.isVisible()).map(w -> (JDialog) w).findFirst().orElse(null)));
        swing(() -> {
            // Yes is matched by the look and feel's own label, so the lookup does not depend on
            // the UI language.
            all(confirm, JButton.class).stream().filter(b -> b.getText().equals(UIManager.getString("OptionPane.yesButtonText"))).findFirst().get().doClick();
            return null;
        });
        // The deletion is polled for, since it completes only after the dialog closes.
        waitFor(() -> swing(() -> attributeButtons().isEmpty()));
        assertEquals("[]", stored());
    }

    @Test
    void manyAttributesWrapIntoRowsThatScroll() throws Exception {
        for (int i = 0; i < 12; i++) {
            Ui.sql("INSERT INTO attributes (name, many_value) VALUES ('A" + i + "', FALSE)");
        }
        swing(() -> {
            all(panel, JTextField.class).get(0).setText("Matière");
            icon("filesave.png").doClick();
            return null;
        });
        swing(() -> {
            List<JButton> buttons = attributeButtons();
            // Twelve attributes inserted straight into the database plus one saved through the
            // panel make 13 buttons.
            assertEquals(13, buttons.size());
            // The last button lies lower than the first, so the buttons wrap into several rows.
            assertTrue(buttons.get(12).getY() > buttons.get(0).getY());
            JViewport viewport = (JViewport) buttons.get(0).getParent().getParent();
            // The flow panel is taller than its viewport, so it scrolls vertically, while its
            // width stays that of the viewport, so rows wrap instead of widening.
            assertTrue(viewport.getView().getHeight() > viewport.getHeight());
            assertEquals(viewport.getWidth(), viewport.getView().getWidth());
            return null;
        });
        // Clears the rows so the other test starts with no attributes.
        Ui.sql("DELETE FROM attributes");
    }
}
