/*
 * Names the three report kinds, each holding the display label passed to its constructor.
 */
package com.cyvitia.zintego.ui.reports;

public enum ReportType {
    CLIENT("Client"),
    INVOICE_PAID("Paid"),
    INVOICE("Total");

    String label;

    ReportType(String label) {
        this.label = label;
    }
}
