// Stand-in for the phone's device-id (OAID) service, which this project can't have: see README.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean supported, IdSupplier supplier);
}
