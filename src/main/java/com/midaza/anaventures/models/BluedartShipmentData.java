/*
 * Root ShipmentData element holding one required Shipment, which getShipment returns.
 */
package com.midaza.anaventures.models;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ShipmentData")
public class BluedartShipmentData {
    @Element(name = "Shipment")
    BluedartShipment shipment;

    public BluedartShipment getShipment() {
        return shipment;
    }
}
