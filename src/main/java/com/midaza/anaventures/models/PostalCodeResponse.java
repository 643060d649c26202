/*
 * Result of a postal code check: whether delivery is available, whether cod is available, and a
 * price increase. All three are set together by the constructor and can be changed later through
 * setters.
 */
package com.midaza.anaventures.models;

public class PostalCodeResponse {
    boolean is_available;
    boolean is_cod_available;
    /**
     * An int, so only whole-unit increases can be represented.
     */
    int price_increase;

    public PostalCodeResponse(boolean is_available, boolean is_cod_available, int price_increase) {
        this.is_available = is_available;
        this.is_cod_available = is_cod_available;
        this.price_increase = price_increase;
    }

    public int getPrice_increase() {
        return price_increase;
    }

    public void setPrice_increase(int price_increase) {
        this.price_increase = price_increase;
    }

    /**
     * The getter name doubles the "is" because the field itself is named is_available; JavaBeans
     * naming turns isIs_available back into a property called is_available.
     */
    public boolean isIs_available() {
        return is_available;
    }

    public void setIs_available(boolean is_available) {
        this.is_available = is_available;
    }

    public boolean isIs_cod_available() {
        return is_cod_available;
    }

    public void setIs_cod_available(boolean is_cod_available) {
        this.is_cod_available = is_cod_available;
    }
}
