/*
 * Simple XML mapping for a Shipment element, where each annotated field takes the text of the
 * child tag named in its annotation and the nested Scans block becomes a BluedartScans holding the
 * scan history. Every value, including weight, pincode, dates and times, is kept as a raw string
 * with no parsing or validation. Plain getters and setters expose each field, so parsed values can
 * also be overwritten afterwards.
 */
package com.midaza.anaventures.models;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false makes the parser skip child tags that have no matching field instead of failing.
 */
@Root(name = "Shipment", strict = false)
public class BluedartShipment {

    /**
     * Fields whose annotation omits required = false are mandatory; a response lacking any of them
     * fails to deserialize.
     */
    @Element(name = "Origin")
    private String origin;

    @Element(name = "Destination")
    private String destination;

    @Element(name = "SenderName")
    private String senderName;

    @Element(name = "Consignee")
    private String consignee;

    /**
     * Address lines two and three are optional and stay null when absent; address line one is
     * required.
     */
    @Element(name = "ConsigneeAddress2" , required = false)
    private String consigneeAddress2;

    @Element(name = "ConsigneeAddress1")
    private String consigneeAddress1;

    @Element(name = "ConsigneeAddress3", required = false)
    private String consigneeAddress3;

    /**
     * Pickup time is required while pickup date further down is optional, so a time can arrive
     * without a date.
     */
    @Element(name = "PickUpTime")
    private String pickUpTime;

    /**
     * Kept as a string, so leading zeros or non-digit characters survive unchanged.
     */
    @Element(name = "ConsigneePincode")
    private String consigneePincode;

    /**
     * The tag is Prodcode with a lower-case c; the field follows that spelling.
     */
    @Element(name = "Prodcode")
    private String prodcode;

    @Element(name = "CustomerName")
    private String customerName;

    @Element(name = "DestinationAreaCode")
    private String destinationAreaCode;

    /**
     * The tag is PickupDate with a lower-case u, while the field and its accessors use pickUpDate.
     */
    @Element(name = "PickupDate", required = false)
    private String pickUpDate;

    @Element(name = "Status")
    private String status;

    /**
     * Status time is optional but status date below is required.
     */
    @Element(name = "StatusTime", required = false)
    private String statusTime;

    @Element(name = "CustomerCode")
    private String customerCode;

    @Element(name = "ProductType")
    private String productType;

    @Element(name = "Service")
    private String service;

    /**
     * Telephone number is held as text, keeping whatever formatting the response carries.
     */
    @Element(name = "ConsigneeTelNo")
    private String consigneeTelNo;

    @Element(name = "Instructions")
    private String instructions;

    /**
     * Weight stays textual; any arithmetic on it needs the caller to parse the string first.
     */
    @Element(name = "Weight")
    private String weight;

    @Element(name = "StatusDate")
    private String statusDate;

    @Element(name = "ReceivedBy")
    private String receivedBy;

    /**
     * The tag is OriginalAreaCode, but the field and its accessors are named originAreaCode.
     */
    @Element(name = "OriginalAreaCode", required = false)
    private String originAreaCode;

    @Element(name = "StatusType")
    private String statusType;

    /**
     * XML names are case-sensitive, so the tag must be spelled toAttention exactly, starting
     * lower-case.
     */
    @Element(name = "toAttention", required = false)
    private String toAttention;

    /**
     * Expected delivery date is required and, like the other dates, is never parsed here.
     */
    @Element(name = "ExpectedDeliveryDate")
    private String expectedDeliveryDate;

    /**
     * Required nested element; an absent Scans tag fails the whole shipment, although the list
     * inside it may hold no entries.
     */
    @Element(name = "Scans")
    private BluedartScans bluedartScans;

    /**
     * Getters and setters below are plain field access with no defaulting, returning null for
     * optional tags that were absent.
     */
    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getConsigneeAddress2() {
        return consigneeAddress2;
    }

    public void setConsigneeAddress2(String consigneeAddress2) {
        this.consigneeAddress2 = consigneeAddress2;
    }

    public String getConsigneeAddress1() {
        return consigneeAddress1;
    }

    public void setConsigneeAddress1(String consigneeAddress1) {
        this.consigneeAddress1 = consigneeAddress1;
    }

    public String getConsigneeAddress3() {
        return consigneeAddress3;
    }

    public void setConsigneeAddress3(String consigneeAddress3) {
        this.consigneeAddress3 = consigneeAddress3;
    }

    public String getPickUpTime() {
        return pickUpTime;
    }

    public void setPickUpTime(String pickUpTime) {
        this.pickUpTime = pickUpTime;
    }

    public String getConsigneePincode() {
        return consigneePincode;
    }

    public void setConsigneePincode(String consigneePincode) {
        this.consigneePincode = consigneePincode;
    }

    public String getProdcode() {
        return prodcode;
    }

    public void setProdcode(String prodcode) {
        this.prodcode = prodcode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getDestinationAreaCode() {
        return destinationAreaCode;
    }

    public void setDestinationAreaCode(String destinationAreaCode) {
        this.destinationAreaCode = destinationAreaCode;
    }

    public String getPickUpDate() {
        return pickUpDate;
    }

    public void setPickUpDate(String pickUpDate) {
        this.pickUpDate = pickUpDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusTime() {
        return statusTime;
    }

    public void setStatusTime(String statusTime) {
        this.statusTime = statusTime;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getConsigneeTelNo() {
        return consigneeTelNo;
    }

    public void setConsigneeTelNo(String consigneeTelNo) {
        this.consigneeTelNo = consigneeTelNo;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getStatusDate() {
        return statusDate;
    }

    public void setStatusDate(String statusDate) {
        this.statusDate = statusDate;
    }

    public String getReceivedBy() {
        return receivedBy;
    }

    public void setReceivedBy(String receivedBy) {
        this.receivedBy = receivedBy;
    }

    public String getOriginAreaCode() {
        return originAreaCode;
    }

    public void setOriginAreaCode(String originAreaCode) {
        this.originAreaCode = originAreaCode;
    }

    public String getStatusType() {
        return statusType;
    }

    public void setStatusType(String statusType) {
        this.statusType = statusType;
    }

    public String getToAttention() {
        return toAttention;
    }

    public void setToAttention(String toAttention) {
        this.toAttention = toAttention;
    }

    public String getExpectedDeliveryDate() {
        return expectedDeliveryDate;
    }

    public void setExpectedDeliveryDate(String expectedDeliveryDate) {
        this.expectedDeliveryDate = expectedDeliveryDate;
    }

    /**
     * Returns the nested scan wrapper, whose list getter gives the individual ScanDetail entries.
     */
    public BluedartScans getBluedartScans() {
        return bluedartScans;
    }

    /**
     * Replacing this object swaps the whole scan history at once.
     */
    public void setBluedartScans(BluedartScans bluedartScans) {
        this.bluedartScans = bluedartScans;
    }
}
