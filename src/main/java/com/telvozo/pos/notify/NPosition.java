/*
 * Placement choices for NotifyWindow; only CENTER changes where it appears.
 */
package com.telvozo.pos.notify;

/**
 * Where a notification shows on the screen.
 */
public enum NPosition {
    CENTER
}
