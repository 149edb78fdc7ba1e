/*
 * Entry point: builds the main window on the Swing event thread and embeds JRootApp; closing the
 * window exits the JVM.
 */
package com.telvozo.pos.forms;

import java.sql.SQLException;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Starts the point of sale in one window.
 */
public class StartPOS {

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            try {
                JFrame frame = new JFrame("Telvozo");
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.add(new JRootApp());
                frame.setSize(1024, 768);
                frame.setVisible(true);
            } catch (SQLException ex) {
                ex.printStackTrace();
                System.exit(1);
            }
        });
    }
}
