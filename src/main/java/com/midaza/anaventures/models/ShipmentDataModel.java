/*
 * Wraps exactly one ShipmentModel, forming one entry of TrackingResponse's shipment list.
 */
package com.midaza.anaventures.models;

public class ShipmentDataModel {
    ShipmentModel shipmentModel;

    public ShipmentDataModel(ShipmentModel shipmentModel) {
        this.shipmentModel = shipmentModel;
    }

    public ShipmentModel getShipmentModel() {
        return shipmentModel;
    }

    public void setShipmentModel(ShipmentModel shipmentModel) {
        this.shipmentModel = shipmentModel;
    }
}
