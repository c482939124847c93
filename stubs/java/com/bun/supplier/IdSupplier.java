/* Stand-in for the MSA OAID SDK (com.bun, a device-id service, not served): the id holder. */
package com.bun.supplier;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
