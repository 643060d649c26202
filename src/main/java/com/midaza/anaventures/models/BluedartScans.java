/*
 * Collects the repeated ScanDetail elements found inside a Scans element.
 */
package com.midaza.anaventures.models;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Scans")
public class BluedartScans {
    /**
     * Inline means ScanDetail tags sit directly under Scans with no wrapper element; not required,
     * so a Scans block with no entries leaves this list unset.
     */
    @ElementList(name = "ScanDetail", inline = true, required = false)
    ArrayList<BluedartScanDetail> bluedartScanDetailArrayList;

    public ArrayList<BluedartScanDetail> getBluedartScanDetailArrayList() {
        return bluedartScanDetailArrayList;
    }

    public void setBluedartScanDetailArrayList(ArrayList<BluedartScanDetail> bluedartScanDetailArrayList) {
        this.bluedartScanDetailArrayList = bluedartScanDetailArrayList;
    }
}
