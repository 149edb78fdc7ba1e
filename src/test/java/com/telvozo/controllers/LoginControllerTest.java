/*
 * UI tests of the login flow, driven through the real app: each test presses a mode button on the
 * start scene, types a PIN on the pad and reads the scene that follows. One app and database serve
 * the whole class. Before each test the register is closed, closures and role rows are cleared,
 * and leftover notification windows are disposed, so the tests do not depend on their order.
 * Results are read from scene labels and from the text of visible NotifyWindows.
 */
package com.telvozo.controllers;

import static com.telvozo.Ui.fx;
import static com.telvozo.Ui.press;
import static com.telvozo.Ui.sql;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.Ui;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.notify.NotifyWindow;

import java.awt.Window;
import java.util.Arrays;

import javafx.scene.Scene;
import javafx.scene.control.Labeled;

import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LoginControllerTest {

    private static JRootApp app;

    @BeforeAll
    static void start() throws Exception {
        app = Ui.start("login");
        // Adds the user Gérant, reached with PIN 5555 in the management tests below.
        sql("INSERT INTO people VALUES ('1', 'Gérant', '5555', '2')");
    }

    @BeforeEach
    void closeRegister() throws Exception {
        sql("UPDATE caisse SET ouverte = FALSE", "DELETE FROM clotures", "DELETE FROM people_roles");
        // Disposing old notifications stops notified() from matching a message left by an earlier
        // test.
        Arrays.stream(Window.getWindows()).filter(w -> w instanceof NotifyWindow).forEach(Window::dispose);
    }

    /** Presses the mode's button on the start scene, types the PIN and validates it. */
    private static Scene login(String mode, String pin) throws Exception {
        // All presses run in one FX step; the scene read after Valider is the one the app switched
        // to, or still the pad when login failed.
        return fx(() -> {
            press(app.getStartScene(), mode);
            Scene pad = app.getFxPanel().getScene();
            for (char digit : pin.toCharArray()) {
                press(pad, String.valueOf(digit));
            }
            press(pad, "Valider");
            return app.getFxPanel().getScene();
        });
    }

    static boolean shows(Scene scene, String text) {
        // Every node is searched, and buttons are Labeled too, so any label or button bearing the
        // text counts.
        return scene.getRoot().lookupAll("*").stream().anyMatch(n -> n instanceof Labeled && text.equals(((Labeled) n).getText()));
    }

    private static boolean notified(String start) {
        // Only visible windows count, and the message is read from the first component of the
        // content pane, cast to JLabel.
        return Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof NotifyWindow && w.isVisible()
                && ((JLabel) ((NotifyWindow) w).getContentPane().getComponent(0)).getText().startsWith(start));
    }

    @Test
    void sellerOpensTheClosedRegisterThenEntersStraightAway() throws Exception {
        // With the register closed, even a right PIN stops on a screen offering to open it.
        Scene closed = login("Vente", "1234");
        assertTrue(shows(closed, "La caisse est fermée."));
        fx(() -> {
            press(closed, "Ouvrir la caisse");
            return null;
        });
        assertTrue(app.getCaisse().isOuverte());
        // After opening, the panel shows the app's current scene directly.
        assertSame(app.getCurrentScene(), fx(() -> app.getFxPanel().getScene()));
        assertTrue(shows(app.getCurrentScene(), "Administrateur"));

        // With the register now open, a second login goes straight to that same scene object.
        Scene again = login("Vente", "1234");
        assertSame(app.getCurrentScene(), again);
        assertTrue(shows(again, "Administrateur"));
    }

    @Test
    void wrongPinStaysOnThePad() throws Exception {
        Scene pad = login("Vente", "9999");
        // The pad's Valider button still showing proves the scene did not change.
        assertTrue(shows(pad, "Valider"));
        assertTrue(notified("Mot de passe incorrect"));
    }

    @Test
    void closedPeriodWarnsAndGoesBackToTheStart() throws Exception {
        // A closure of type j, m or a dated today each blocks the sale login, which falls back to
        // the start scene.
        for (String type : new String[]{"j", "m", "a"}) {
            sql("DELETE FROM clotures", "INSERT INTO clotures VALUES ('" + type + "', CURRENT_DATE)");
            assertSame(app.getStartScene(), login("Vente", "1234"), type);
            assertTrue(notified("La p\u00e9riode actuelle est cl\u00f4tur\u00e9"));
        }
        // Moving the closure a year back frees today again, so login reaches the closed-register
        // screen.
        sql("UPDATE clotures SET date_cloture = DATEADD(YEAR, -1, CURRENT_DATE)");
        assertTrue(shows(login("Vente", "1234"), "La caisse est fermée."));
    }

    @Test
    void managementNeedsManagerAndLockOrClientRoles() throws Exception {
        assertTrue(shows(login("Gestion", "1234"), "Administrateur"));
        // Gérant enters management only with both role 5 and role 6: role 5 alone, or role 6 alone
        // after the delete, leaves the pad showing.
        sql("INSERT INTO people_roles VALUES ('1', '5')");
        assertTrue(shows(login("Gestion", "5555"), "Valider"));
        sql("INSERT INTO people_roles VALUES ('1', '6')");
        assertTrue(shows(login("Gestion", "5555"), "Gérant"));
        sql("DELETE FROM people_roles WHERE role = '5'");
        assertTrue(shows(login("Gestion", "5555"), "Valider"));
    }
}
