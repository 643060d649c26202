/*
 * Declares an empty class with no fields or methods.
 */
package com.midaza.anaventures.adapters;

public class PreviousOrderAdapter {
}
