/*
 * Simple XML mapping for one ScanDetail element, with each field filled from the child tag named
 * in its annotation; only scan, date and time are readable through getters.
 */
package com.midaza.anaventures.models;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ScanDetail")
public class BluedartScanDetail {
    @Element(name = "Scan")
    String scan;

    @Element(name = "ScanCode")
    String scanCode;

    @Element(name = "ScanGroupType")
    String  scanGroupType;

    @Element(name = "ScannedLocation")
    String scannedLocation;

    @Element(name = "ScannedLocationCode")
    String scannedLocationCode;

    @Element(name = "ScanType")
    String scanType;

    @Element(name = "ScanDate")
    String  scanDate;

    @Element(name = "ScanTime")
    String  scanTime;

    public String getScan() {
        return scan;
    }

    public String getScanDate() {
        return scanDate;
    }

    public String getScanTime() {
        return scanTime;
    }
}
