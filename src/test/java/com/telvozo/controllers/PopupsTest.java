/*
 * UI tests of the product search and choice popups in the app view. The class seeds one category
 * with three products, two attributes and their values, opens the view once, and keeps the product
 * list and the chosen-item label, taken by their position in the root VBox. Each popup is opened
 * with runLater and then found as the showing application-modal stage, because its opener stays
 * blocked in the popup's nested event loop until the popup closes.
 */
package com.telvozo.controllers;

import static com.telvozo.Ui.fx;
import static com.telvozo.Ui.press;
import static com.telvozo.Ui.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telvozo.Ui;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.JRootApp;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PopupsTest {

    private static JRootApp app;
    private static ListView<?> products;
    private static Label chosen;

    @BeforeAll
    static void appView() throws Exception {
        app = Ui.start("popups");
        // p1 has the Taille values S and M and the Couleur Bleu; p2 has only Rouge; p3 has only L.
        Ui.sql("INSERT INTO categories (id, name) VALUES ('c1', 'Vêtements')",
                "INSERT INTO products VALUES ('p1', NULL, 'Chemise', 25, 2, 'c1'), ('p2', NULL, 'Chemisette', 10, 1, 'c1'), ('p3', NULL, 'Pantalon', 40, 3, 'c1')",
                "INSERT INTO attributes VALUES (1, 'Taille', TRUE), (2, 'Couleur', FALSE)",
                "INSERT INTO attribute_values (attribute_id, valeur) VALUES (1, 'S'), (1, 'M'), (1, 'L')",
                "INSERT INTO product_attributes VALUES ('p1', 1, 'S'), ('p1', 1, 'M'), ('p1', 2, 'Bleu'), ('p2', 2, 'Rouge'), ('p3', 1, 'L')");
        fx(() -> {
            app.openAppView(new AppUser("0", "Administrateur", "0"), 0, true);
            VBox root = (VBox) app.getCurrentScene().getRoot();
            // Children 2 and 3 of the root are cast to the list and the label, so a change in the
            // layout breaks these casts.
            products = (ListView<?>) root.getChildren().get(2);
            chosen = (Label) root.getChildren().get(3);
            return null;
        });
    }

    /** Runs the opener, which waits for its modal popup, and gives the popup's scene. */
    private static Scene popup(Runnable opener) throws Exception {
        // runLater rather than fx(): the opener does not return until the modal closes, so waiting
        // on its result would time out.
        Platform.runLater(opener);
        // Gives null while no modal stage is showing, which keeps waitFor polling.
        return waitFor(() -> fx(() -> Window.getWindows().stream().filter(w -> w instanceof Stage && w.isShowing()
                && ((Stage) w).getModality() == Modality.APPLICATION_MODAL).map(Window::getScene).findFirst().orElse(null)));
    }

    private static String search(String name, String colour, String button) throws Exception {
        // In the popup, the first text field takes the name and the second the colour.
        Scene scene = popup(() -> press(app.getCurrentScene(), "Rechercher un article"));
        fx(() -> {
            ((TextField) scene.getRoot().lookupAll(".text-field").toArray()[0]).setText(name);
            ((TextField) scene.getRoot().lookupAll(".text-field").toArray()[1]).setText(colour);
            press(scene, button);
            return null;
        });
        // The list is filled once the popup's nested event loop has returned.
        return fx(() -> products.getItems().toString());
    }

    @Test
    void searchListsProductsByNameAndAttributeValues() throws Exception {
        // Chem with Rouge leaves only Chemisette; Fermer leaves the previous list untouched; empty
        // criteria list all three products.
        assertEquals("[Chemisette]", search("Chem", "Rouge", "Rechercher"));
        assertEquals("[Chemisette]", search("", "", "Fermer"));
        assertEquals("[Chemise, Chemisette, Pantalon]", search("", "", "Rechercher"));
    }

    @Test
    void choiceOffersTheProductsSizesAndShowsTheOneChosen() throws Exception {
        search("Chemise", "", "Rechercher");
        for (String button : new String[]{"Fermer", "OK"}) {
            Scene scene = popup(() -> {
                // Chemise and Chemisette both match the search, and row 0 is Chemise; its click
                // handler is called directly to open the choice popup.
                products.getSelectionModel().select(0);
                products.getOnMouseClicked().handle(null);
            });
            fx(() -> {
                // Exactly one combo box is shown, holding Chemise's Taille values in the order M,
                // S.
                assertEquals(1, scene.getRoot().lookupAll(".combo-box").size());
                ComboBox<?> sizes = (ComboBox<?>) scene.getRoot().lookup(".combo-box");
                assertEquals("[M, S]", sizes.getItems().toString());
                // Index 1 picks S.
                sizes.getSelectionModel().select(1);
                press(scene, button);
                return null;
            });
            // Fermer runs first and leaves the label empty; OK then shows the product with the
            // chosen value in brackets.
            assertEquals(button.equals("OK") ? "Chemise [S]" : "", fx(chosen::getText));
        }
    }
}
