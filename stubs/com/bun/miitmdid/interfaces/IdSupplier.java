package com.bun.miitmdid.interfaces;

/** Stand-in for the MSA OAID SDK's `IdSupplier`: the device identifiers it found (see MdidSdkHelper). */
public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
