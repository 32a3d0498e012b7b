// Stand-in for the MSA device identifier SDK (com.bun.miitmdid), written from the app's callers.
package com.bun.miitmdid.interfaces;

/**
 * Supplies the anonymous device id (OAID).
 */
public interface IdSupplier {
    String getOAID();
}
