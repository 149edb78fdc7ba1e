/*
 * Notification kinds, each fixing the background colour that NotifyWindow paints behind the
 * message.
 */
package com.telvozo.pos.notify;

import java.awt.Color;

/**
 * Kind of a notification, giving its background colour.
 */
public enum NotifyType {
    SUCCESS_NOTIFICATION(new Color(130, 174, 110)),
    WARNING_NOTIFICATION(new Color(230, 160, 40)),
    ERROR_NOTIFICATION(new Color(200, 60, 60));

    /**
     * Package-private, so NotifyWindow reads it directly.
     */
    final Color color;

    NotifyType(Color color) {
        this.color = color;
    }
}
