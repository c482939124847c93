/*
 * Stand-in for the MSA OAID SDK (com.bun, a device-id service, not served). There is no device-id
 * service here: InitSdk answers at once that OAID is not supported.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MdidSdkHelper {
    /** Returns 0 (call accepted) after reporting "not supported" to the listener. */
    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        listener.OnSupport(false, new IdSupplier() {
            @Override
            public boolean isSupported() {
                return false;
            }

            @Override
            public String getOAID() {
                return "";
            }
        });
        return 0;
    }
}
