/*
 * Holds one checksum string, exposed only through its getter.
 */
package com.midaza.anaventures.models;

public class Checksum {
    String checksum;

    public String getChecksum() {
        return checksum;
    }
}
