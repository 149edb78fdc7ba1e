/*
 * Borderless toast window whose constructor does all the work. It builds a coloured label, sizes
 * itself to it, optionally centres on screen, starts a one-shot timer and shows itself.
 */
package com.telvozo.pos.notify;

import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

/**
 * A small window showing a message in the colour of its type, which closes itself after the given
 * number of milliseconds.
 */
public class NotifyWindow extends JWindow {

    public NotifyWindow(JFrame owner, NotifyType type, String message, int millis, NPosition position) {
        super(owner);
        JLabel label = new JLabel(message);
        label.setOpaque(true);
        label.setBackground(type.color);
        label.setForeground(Color.WHITE);
        label.setBorder(new EmptyBorder(20, 30, 20, 30));
        add(label);
        pack();
        if (position == NPosition.CENTER) {
            // Passing null centres the window on the screen, not on the owner.
            setLocationRelativeTo(null);
        }
        Timer timer = new Timer(millis, e -> dispose());
        // One-shot: the timer fires once after millis and disposes the window.
        timer.setRepeats(false);
        timer.start();
        setVisible(true);
    }
}
