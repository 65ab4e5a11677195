// Stand-in for the MSA OAID SDK (com.bun.miitmdid; no registry serves it): gets the device's ids.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
