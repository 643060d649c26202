/*
 * Empty type with no fields or methods; an instance carries no data.
 */
package com.midaza.anaventures.models;

public class PickupRequestResponse {
}
