/*
 * UI test of the stock consultation window, opened from the app view's button and found among the
 * windows by its title. It reads the table as name, stock and total strings. It drives the name
 * field, the filter and category combo boxes and the barcode field by setting text and firing key
 * events, all within one FX step. Figures appear with a comma decimal separator and a euro sign.
 */
package com.telvozo.controllers;

import static com.telvozo.Ui.fx;
import static com.telvozo.Ui.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telvozo.Ui;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.HistoryConsultationView;

import java.util.List;
import java.util.stream.Collectors;

import javafx.event.Event;
import javafx.scene.Scene;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

class StockConsultationControllerTest {

    /** The rows of the table shown, as "name stock total". */
    private static List<String> shown(Scene scene) {
        // The table is taken as the first child of the #pane_table grid.
        TableView<?> table = (TableView<?>) ((javafx.scene.layout.GridPane) scene.lookup("#pane_table")).getChildren().get(0);
        return table.getItems().stream().map(o -> (HistoryConsultationView) o)
                .map(v -> (v.getName() + " " + v.getStock() + " " + v.getTotal()).replace('\u00a0', ' ')).collect(Collectors.toList());
    }

    private static void type(Scene scene, String field, String text, javafx.event.EventType<KeyEvent> type) {
        TextField input = (TextField) scene.lookup(field);
        input.setText(text);
        // The text is set first, then an ENTER event of the given type is fired at the field,
        // reaching its key handlers.
        Event.fireEvent(input, new KeyEvent(type, "", "", KeyCode.ENTER, false, false, false, false));
    }

    @Test
    void showsCategoryTotalsThenProductsOfTheChosenCategory() throws Exception {
        JRootApp app = Ui.start("stock");
        sql("INSERT INTO categories (id, name) VALUES ('c1', 'Boissons'), ('c2', 'Vêtements')",
                "INSERT INTO products VALUES ('p1', '4006381333931', 'Eau', 0.5, 120, 'c1'), ('p2', '96385074', 'Jus', 2.5, 30, 'c1'),"
                + " ('p3', '036000291452', 'Chemise', 25, 10, 'c2'), ('p4', '40170725', 'Pantalon', 40, 5, 'c2')");
        Scene scene = fx(() -> {
            app.openAppView(new AppUser("0", "Administrateur", "0"), 1, true);
            Ui.press(app.getCurrentScene(), "Consultation du stock");
            return Window.getWindows().stream().filter(w -> w instanceof Stage && "Consultation du stock".equals(((Stage) w).getTitle())).findFirst().get().getScene();
        });
        fx(() -> {
            // Boissons is 120 at 0,50 plus 30 at 2,50, so 150 units worth 135,00 €; Vêtements is
            // 10 at 25 plus 5 at 40, so 15 units worth 450,00 €.
            assertEquals(List.of("Boissons 150,0 135,00 €", "Vêtements 15,0 450,00 €"), shown(scene));
            // ÊTE finds Vêtements, so the name filter ignores case.
            type(scene, "#text_name", "ÊTE", KeyEvent.KEY_RELEASED);
            assertEquals(List.of("Vêtements 15,0 450,00 €"), shown(scene));
            type(scene, "#text_name", "", KeyEvent.KEY_RELEASED);
            assertEquals(2, shown(scene).size());

            ((ComboBox<?>) scene.lookup("#list_filter")).getSelectionModel().select(1);
            // Filter entry 1 lists the products of one category, Boissons here.
            assertEquals(List.of("Eau 120,0 60,00 €", "Jus 30,0 75,00 €"), shown(scene));
            // The screen is drawn, which gives the combo box the skin that fires its action.
            scene.getRoot().applyCss();
            ((ComboBox<?>) scene.lookup("#list_categories")).getSelectionModel().select(1);
            assertEquals(List.of("Chemise 10,0 250,00 €", "Pantalon 5,0 200,00 €"), shown(scene));
            // 036000291453 fails its check digit, so the list stays as it was.
            type(scene, "#code_barre", "036000291453", KeyEvent.KEY_PRESSED);
            assertEquals(2, shown(scene).size());
            // A valid code narrows the list to its own product.
            type(scene, "#code_barre", "036000291452", KeyEvent.KEY_PRESSED);
            assertEquals(List.of("Chemise 10,0 250,00 €"), shown(scene));
            // A second scan goes into what the first one left in the field.
            type(scene, "#code_barre", ((TextField) scene.lookup("#code_barre")).getText() + "40170725", KeyEvent.KEY_PRESSED);
            // Though the new scan is appended to the leftover text, the table ends on Pantalon
            // alone, the product of the newly scanned code.
            assertEquals(List.of("Pantalon 5,0 200,00 €"), shown(scene));
            return null;
        });
    }
}
