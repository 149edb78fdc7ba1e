package com.telvozo.pos.forms;

/**
 * Session state shared by the screens.
 */
public class AppLocal {

    /** The user who logged in last. */
    public static AppUser user;
    /** Set once a login has opened the app view. */
    public static boolean changeUser;
}
