/*
 * Test helper whose start points the app at a named in-memory H2 database through a system
 * property, builds the JRootApp inside a Swing frame on the event thread, and returns once the
 * embedded FX panel has a scene. fx and swing hand a step to the FX or Swing thread and block the
 * test thread for its result or exception. waitFor polls a condition. sql opens a fresh connection
 * from the same property, so it reaches the database of the last app started.
 */
package com.telvozo;

import com.telvozo.pos.forms.JRootApp;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.Button;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts the real JRootApp in a window on its own in-memory database, and runs
 * steps on the FX or Swing thread.
 */
public class Ui {

    public static JRootApp start(String database) throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes,
        // so the app and sql() see the same contents.
        String url = "jdbc:h2:mem:" + database + ";DB_CLOSE_DELAY=-1";
        // The property is global and set before the app is built, so each start replaces the URL
        // that sql() uses.
        System.setProperty("telvozo.db.url", url);
        JRootApp app = swing(() -> {
            JFrame frame = new JFrame();
            JRootApp root = new JRootApp();
            frame.add(root);
            frame.setSize(800, 600);
            frame.setVisible(true);
            return root;
        });
        // The FX scene is set up asynchronously, so its presence is checked on the FX thread and
        // polled for up to 10 s.
        waitFor(() -> fx(() -> app.getFxPanel().getScene() != null));
        return app;
    }

    /** Runs SQL on the database of the last app started. */
    public static void sql(String... statements) throws SQLException {
        try (Connection c = DriverManager.getConnection(System.getProperty("telvozo.db.url")); Statement s = c.createStatement()) {
            for (String statement : statements) {
                s.execute(statement);
            }
        }
    }

    /** Fires the button of the scene that bears the text. */
    public static void press(Scene scene, String text) {
        // Only the first matching button is fired; when none bears the text, get() throws
        // NoSuchElementException.
        scene.getRoot().lookupAll(".button").stream().map(b -> (Button) b).filter(b -> text.equals(b.getText())).findFirst().get().fire();
    }

    public static <T> T fx(Callable<T> step) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> complete(result, step));
        // A step's exception comes back wrapped in an ExecutionException, and a step that runs
        // past 10 s ends in a TimeoutException.
        return result.get(10, TimeUnit.SECONDS);
    }

    public static <T> T swing(Callable<T> step) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> complete(result, step));
        return result.get(10, TimeUnit.SECONDS);
    }

    private static <T> void complete(CompletableFuture<T> result, Callable<T> step) {
        try {
            result.complete(step.call());
        } catch (Throwable t) {
            result.completeExceptionally(t);
        }
    }

    /** Polls until the condition gives a value other than null or false. */
    public static <T> T waitFor(Callable<T> condition) throws Exception {
        // 100 tries 100 ms apart make the 10 s named in the error.
        for (int i = 0; i < 100; i++) {
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("condition not met in 10 s");
    }
}
