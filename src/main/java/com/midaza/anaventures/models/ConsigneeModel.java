/*
 * Package-private consignee fields with no accessors; address and telephone hold lists.
 */
package com.midaza.anaventures.models;

import java.util.ArrayList;

public class ConsigneeModel {
    String Name, City, State, Country;
    int PinCode;
    ArrayList<String> Address1, Telephone1;
}
