/*
 * Wraps a single ScanDetailModel; the field, constructor parameter and accessors all use the
 * spelling ScanDeatil.
 */
package com.midaza.anaventures.models;

public class Scan {
    ScanDetailModel ScanDeatil;

    public Scan(ScanDetailModel scanDeatil) {
        ScanDeatil = scanDeatil;
    }

    public ScanDetailModel getScanDeatil() {
        return ScanDeatil;
    }

    public void setScanDeatil(ScanDetailModel scanDeatil) {
        ScanDeatil = scanDeatil;
    }
}
