// Stand-in for the MSA device identifier SDK (com.bun.miitmdid), written from the app's callers.
package com.bun.miitmdid.interfaces;

/**
 * Told whether the device supports the id, with the supplier when it does.
 */
public interface IIdentifierListener {
    void OnSupport(boolean support, IdSupplier supplier);
}
