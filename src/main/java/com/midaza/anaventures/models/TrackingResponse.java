/*
 * Top of the tracking data: a list of ShipmentDataModel entries, each wrapping one ShipmentModel.
 * The list is held and returned by reference, not copied.
 */
package com.midaza.anaventures.models;

import java.util.ArrayList;

public class TrackingResponse {
    ArrayList<ShipmentDataModel> ShipmentData;

    public TrackingResponse(ArrayList<ShipmentDataModel> shipmentData) {
        ShipmentData = shipmentData;
    }

    public ArrayList<ShipmentDataModel> getShipmentData() {
        return ShipmentData;
    }

    public void setShipmentData(ArrayList<ShipmentDataModel> shipmentData) {
        ShipmentData = shipmentData;
    }
}
