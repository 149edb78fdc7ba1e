/*
 * Immutable user built from a people row: id, display name and main role, all fixed at
 * construction.
 */
package com.telvozo.pos.forms;

/**
 * A user of the register, with the main role stored beside the PIN.
 */
public class AppUser {

    private final String id;
    private final String name;
    /**
     * Main role only; extra roles are checked through JRootApp.hasRole.
     */
    private final String role;

    public AppUser(String id, String name, String role) {
        this.id = id;
        this.name = name;
        this.role = role;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRole() {
        return role;
    }
}
