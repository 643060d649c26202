/*
 * Holds a single package-visible int field, index, which starts at zero; the class has no methods.
 */
package com.midaza.anaventures.adapters;

public class ClearAdaptersOnLogout {

    int index;

}
