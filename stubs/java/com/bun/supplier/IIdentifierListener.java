/* Stand-in for the MSA OAID SDK (com.bun, a device-id service, not served): result callback. */
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
