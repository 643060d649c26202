/*
 * Holds the details of one tracking scan as six strings: time, type, scan text, location,
 * instructions and a status code. The constructor sets all six, and each has a plain getter and
 * setter. Nothing is parsed, so the date-time and code stay exactly as they arrived.
 */
package com.midaza.anaventures.models;

public class ScanDetailModel {
    String ScanDateTime;
    String ScanType;
    String Scan;
    /**
     * The field named Scan above has the same name as the Scan class in this package; inside this
     * class a bare Scan in an expression means this String field, since Java prefers a variable
     * over a type when a name could be either.
     */
    String ScannedLocation;
    String Instructions;
    String StatusCode;

    /**
     * Parameters differ from the capitalised fields only in case, so these bare assignments reach
     * the fields; Java names are case-sensitive.
     */
    public ScanDetailModel(String scanDateTime, String scanType, String scan, String scannedLocation, String instructions, String statusCode) {
        ScanDateTime = scanDateTime;
        ScanType = scanType;
        Scan = scan;
        ScannedLocation = scannedLocation;
        Instructions = instructions;
        StatusCode = statusCode;
    }

    public String getScanDateTime() {
        return ScanDateTime;
    }

    public void setScanDateTime(String scanDateTime) {
        ScanDateTime = scanDateTime;
    }

    public String getScanType() {
        return ScanType;
    }

    public void setScanType(String scanType) {
        ScanType = scanType;
    }

    public String getScan() {
        return Scan;
    }

    public void setScan(String scan) {
        Scan = scan;
    }

    public String getScannedLocation() {
        return ScannedLocation;
    }

    public void setScannedLocation(String scannedLocation) {
        ScannedLocation = scannedLocation;
    }

    public String getInstructions() {
        return Instructions;
    }

    public void setInstructions(String instructions) {
        Instructions = instructions;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String statusCode) {
        StatusCode = statusCode;
    }
}
