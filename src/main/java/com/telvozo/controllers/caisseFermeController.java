/*
 * JavaFX controller for the closed-register screen. After init supplies the root app, mode and
 * user, one action opens the register and enters the app view, and the other goes back to the
 * start scene.
 */
package com.telvozo.controllers;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.LogToFile;

import javafx.fxml.FXML;
import javafx.scene.Scene;

/**
 * Shown when the register is closed: opens it and goes on into the app view, or returns to the
 * start scene.
 */
public class caisseFermeController {

    private int mode;
    private JRootApp app;
    private AppUser user;

    public void init(int mode, JRootApp app, AppUser user, Scene scene) {
        this.mode = mode;
        this.app = app;
        this.user = user;
    }

    @FXML
    private void openCaisse() {
        try {
            // Order matters: the scene shown last is the one openAppView has just built. Any
            // failure is only logged, and the screen stays as it is.
            app.openCaisse();
            app.openAppView(user, mode, true);
            AppLocal.changeUser = true;
            app.getFxPanel().setScene(app.getCurrentScene());
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    @FXML
    private void back() {
        app.getFxPanel().setScene(app.getStartScene());
    }
}
