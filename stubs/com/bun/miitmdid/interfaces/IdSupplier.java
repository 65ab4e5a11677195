// Stand-in for the MSA OAID SDK (com.bun.miitmdid; no registry serves it): the device's ids.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
