/*
 * Read-only snapshot of the caisse row: the open flag and the open and close timestamps, as
 * JRootApp.getCaisse reads them.
 */
package com.telvozo.pos.ticket;

import java.util.Date;

/**
 * State of the cash register as stored.
 */
public class CaisseInfo {

    private final boolean ouverte;
    private final Date dateOpen;
    /**
     * Null when the column holds no timestamp.
     */
    private final Date dateClose;

    public CaisseInfo(boolean ouverte, Date dateOpen, Date dateClose) {
        this.ouverte = ouverte;
        this.dateOpen = dateOpen;
        this.dateClose = dateClose;
    }

    public boolean isOuverte() {
        return ouverte;
    }

    public Date getDateOpen() {
        return dateOpen;
    }

    public Date getDateClose() {
        return dateClose;
    }
}
