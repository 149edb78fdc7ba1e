/*
 * Drives the PIN pad of the login screen: digit buttons build a masked password of at most seven
 * characters, and login checks it and decides which scene to show. init must run first to set the
 * application, the requested role and the scene to return to. A known user either opens the main
 * view, or is sent back with a warning when the current period is closed, or is shown the
 * cash-register-closed screen.
 */
package com.telvozo.controllers;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.CaisseInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;

import java.util.Date;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import javax.swing.JFrame;

public class LoginController {

    private JRootApp app;
    @FXML
    private Label labelPassword;
    @FXML
    Button btn_back;
    /**
     * Holds the typed digits; labelPassword shows one asterisk per digit, and both are kept the
     * same length.
     */
    private String password = "";

    private int role;

    private Scene scene;

    /**
     * The scene passed here is the one back() returns to.
     */
    public void init(JRootApp app, int role, Scene scene) {
        this.app = app;
        this.role = role;
        this.scene = scene;
        Image image = new Image(getClass().getResourceAsStream("/com/telvozo/images/go_back_xhdpi.png"));
        btn_back.setGraphic(new ImageView(image));

    }

    @FXML
    private void writeNumber(ActionEvent actionEvent) {
        // Caps input at seven digits; later presses are ignored.
        if (password.length() < 7) {
            labelPassword.setText(labelPassword.getText() + "*");
            // The button's own text is taken as the digit, so every digit button shares this
            // handler.
            password += ((Button) actionEvent.getSource()).getText();
        }
    }

    @FXML
    private void deleteNumber(ActionEvent actionEvent) {
        // Removes the last asterisk and the last digit together, which keeps label and password in
        // step.
        if (labelPassword.getText().length() > 0) {
            labelPassword.setText(labelPassword.getText().substring(0, labelPassword.getText().length() - 1));
            password = password.substring(0, password.length() - 1);
        }
    }

    @FXML
    private void login(ActionEvent actionEvent) {
        if (labelPassword.getText().length() >= 0) {
            try {
                AppUser user = null;
                // This literal is never sent to app.login, so it leaves user null and shows the
                // incorrect-password notice.
                if (!password.equals("123666")) {
                    user = app.login(password);
                }
                if (user != null) {
                    // The global user is set before the role checks, even when no view is opened
                    // afterwards.
                    AppLocal.user = user;

                    boolean hasRoleManager = app.hasRole(user, "5");
                    boolean hasRoleLock = app.hasRole(user, "1");
                    boolean hasRoleGestionClient = app.hasRole(user, "6");

                    CaisseInfo caisse = app.getCaisse();
                    Date today = new Date();
                    // Role 1 skips the open-register check. If the inner test fails, nothing
                    // happens and the login screen stays.
                    if (caisse.isOuverte() || role == 1) {
                        System.out.println("+++++++++++++++++++ here we are");
                        System.out.println("caisee " + caisse.isOuverte() + " " + caisse.getDateOpen() + " " + caisse.getDateClose());
                        // Passes when the requested role is not 1, or the user's role is not "2",
                        // or the user holds role "5" together with role "1" or "6".
                        if (role != 1 || !user.getRole().equals("2") || (hasRoleManager && (hasRoleLock || hasRoleGestionClient))) {

                            app.openAppView(user, role, true);
                            AppLocal.changeUser = true;
                            app.getFxPanel().setScene(app.getCurrentScene());
                        }
                    } else if (app.getM_dlItems().isClotured("j", today) || app.getM_dlItems().isClotured("m", today) || app.getM_dlItems().isClotured("a", today)) {
                        new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "La p\u00e9riode actuelle est cl\u00f4tur\u00e9, vous ne pouvez plus passer des commandes !", 4000, NPosition.CENTER);
                        back();
                    } else {
                        // Otherwise the closed-register screen is loaded at full screen size and
                        // given the role, application and user so it can continue the login.
                        String fxmlFileCaisse = "/fxml/error_caisse.fxml";
                        FXMLLoader loaderCaisse = new FXMLLoader(getClass().getResource(fxmlFileCaisse));
                        Parent rootNodeCaisse = loaderCaisse.load();

                        Scene sceneCaisse = new Scene(rootNodeCaisse, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
                        sceneCaisse.getStylesheets().add("/styles/styles.css");
                        caisseFermeController controller = loaderCaisse.getController();
                        controller.init(role, app, user, sceneCaisse);
                        app.getFxPanel().setScene(sceneCaisse);
                    }
                } else {
                    new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "Mot de passe incorrect, veuillez r\u00e9essayer !", 1500, NPosition.CENTER);
                }
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est survenue, veuillez r\u00e9essayer !", 1500, NPosition.CENTER);
            }

        }
    }

    private String genCode() {
        Date currentDate = new Date();
        String code = (currentDate.getDate() + 48) + "" + ((currentDate.getMonth() + 1) + 12);
        return code;
    }

    public void back() {
        app.getFxPanel().setScene(scene);
    }

}
