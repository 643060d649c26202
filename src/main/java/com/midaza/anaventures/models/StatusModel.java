/*
 * Holds the latest status of a shipment as six strings: status text, location, date-time,
 * instructions, type and code. The constructor sets all six, and each has a plain getter and
 * setter. Nothing is parsed or validated, so the date-time and code keep whatever form they
 * arrived in.
 */
package com.midaza.anaventures.models;

public class StatusModel {
    String Status;
    String StatusLocation;
    String StatusDateTime;
    String Instructions;
    String StatusType;
    String StatusCode;

    /**
     * The parameters differ from the fields only by their lowercase first letter, so these bare
     * assignments reach the fields; renaming a parameter to exactly match its field would make the
     * line assign the parameter to itself.
     */
    public StatusModel(String status, String statusLocation, String statusDateTime, String instructions, String statusType, String statusCode) {
        Status = status;
        StatusLocation = statusLocation;
        StatusDateTime = statusDateTime;
        Instructions = instructions;
        StatusType = statusType;
        StatusCode = statusCode;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getStatusLocation() {
        return StatusLocation;
    }

    public void setStatusLocation(String statusLocation) {
        StatusLocation = statusLocation;
    }

    public String getStatusDateTime() {
        return StatusDateTime;
    }

    public void setStatusDateTime(String statusDateTime) {
        StatusDateTime = statusDateTime;
    }

    public String getInstructions() {
        return Instructions;
    }

    public void setInstructions(String instructions) {
        Instructions = instructions;
    }

    public String getStatusType() {
        return StatusType;
    }

    public void setStatusType(String statusType) {
        StatusType = statusType;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String statusCode) {
        StatusCode = statusCode;
    }
}
