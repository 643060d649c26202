/*
 * One shipment's tracking record: origin, destination and pickup date as strings, a consignee, the
 * current StatusModel, a reference number, a whole-number cod amount, a list of Scan entries and
 * the AWB string. The constructor sets all nine fields, and each has a plain getter and setter.
 */
package com.midaza.anaventures.models;

import java.util.ArrayList;

public class ShipmentModel {
    String origin;
    String pickUpDate;
    String destination;
    ConsigneeModel Consignee;
    StatusModel Status;
    String ReferenceNo;
    /**
     * An int, so only whole-unit amounts fit.
     */
    int CODAmount;
    /**
     * The constructor, getter and setter all share this list by reference, so changes made through
     * getScans show up here.
     */
    ArrayList<Scan> Scans;
    String AWB;

    /**
     * For CODAmount and AWB the parameter has the same name as the field, so this. is required;
     * without it each line assigns the parameter to itself and the field keeps its default. The
     * other capitalised fields differ from their parameters in case, so bare assignment reaches
     * them.
     */
    public ShipmentModel(String origin, String pickUpDate, String destination, ConsigneeModel consignee, StatusModel status, String referenceNo, int CODAmount, ArrayList<Scan> scans, String AWB) {
        this.origin = origin;
        this.pickUpDate = pickUpDate;
        this.destination = destination;
        Consignee = consignee;
        Status = status;
        ReferenceNo = referenceNo;
        this.CODAmount = CODAmount;
        Scans = scans;
        this.AWB = AWB;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getPickUpDate() {
        return pickUpDate;
    }

    public void setPickUpDate(String pickUpDate) {
        this.pickUpDate = pickUpDate;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public ConsigneeModel getConsignee() {
        return Consignee;
    }

    public void setConsignee(ConsigneeModel consignee) {
        Consignee = consignee;
    }

    public StatusModel getStatus() {
        return Status;
    }

    public void setStatus(StatusModel status) {
        Status = status;
    }

    public String getReferenceNo() {
        return ReferenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        ReferenceNo = referenceNo;
    }

    public int getCODAmount() {
        return CODAmount;
    }

    public void setCODAmount(int CODAmount) {
        this.CODAmount = CODAmount;
    }

    public ArrayList<Scan> getScans() {
        return Scans;
    }

    public void setScans(ArrayList<Scan> scans) {
        Scans = scans;
    }

    public String getAWB() {
        return AWB;
    }

    public void setAWB(String AWB) {
        this.AWB = AWB;
    }
}
