package com.bun.miitmdid.interfaces;

/** Stand-in for the MSA OAID SDK's `IIdentifierListener` (see MdidSdkHelper). */
public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
