/*
 * Nested model for a shipment tracking result: a list of ShipmentData, each holding one Shipment
 * with origin, destination, consignee, current status and a list of scans, each scan wrapping one
 * ScanDetail. Field names start with capitals and reuse their type names, and only getters are
 * provided, so values cannot be set through the public methods.
 */
package com.midaza.anaventures.models;

import java.util.ArrayList;

public class DelhiveryResponse {
    /**
     * Stays null unless filled, so iterating the result of the getter unchecked can throw.
     */
    ArrayList<ShipmentData> ShipmentData;

    public ArrayList<DelhiveryResponse.ShipmentData> getShipmentData() {
        return ShipmentData;
    }

    /**
     * Non-static inner class, so creating one directly needs an enclosing DelhiveryResponse
     * instance.
     */
    public class ShipmentData {
        Shipment Shipment;

        public ShipmentData.Shipment getShipment() {
            return Shipment;
        }

        /**
         * Also a non-static inner class, so it needs an enclosing ShipmentData.
         */
        public class Shipment {
            String Destination;
            String DestRecieveDate;
            String Origin;
            Consignee Consignee;
            Status Status;

            /**
             * Scan history as a list in the order it was filled; each element holds a single
             * ScanDetail.
             */
            ArrayList<Scan> Scans;

            public String getDestRecieveDate() {
                return DestRecieveDate;
            }

            public Consignee getConsignee() {
                return Consignee;
            }

            public String getDestination() {
                return Destination;
            }

            public ArrayList<Scan> getScans() {
                return Scans;
            }

            public String getOrigin() {
                return Origin;
            }

            public Status getStatus() {
                return Status;
            }

            public class Status {
                String Status;
                String StatusLocation;

                public String getStatus() {
                    return Status;
                }

                public String getStatusLocation() {
                    return StatusLocation;
                }
            }

            public class Scan {
                ScanDetail ScanDetail;

                public ScanDetail getScanDetail() {
                    return ScanDetail;
                }

                /**
                 * Scan date and time come as one combined ScanDateTime string, not separate
                 * fields.
                 */
                public class ScanDetail {
                    String ScannedLocation;
                    String Scan;
                    String ScanDateTime;

                    public String getScannedLocation() {
                        return ScannedLocation;
                    }

                    public String getScan() {
                        return Scan;
                    }

                    public String getScanDateTime() {
                        return ScanDateTime;
                    }
                }
            }

            public class Consignee {
                String Name;
                /**
                 * Address lines arrive as a list of strings under Address1, which getAddress
                 * returns.
                 */
                ArrayList<String> Address1;

                public String getName() {
                    return Name;
                }

                public ArrayList<String> getAddress() {
                    return Address1;
                }
            }
        }
    }
}
