/*
 * Flat record of one postal code's delivery attributes: a district, a numeric pin, amount and
 * weight limits, and a set of text flags such as pre_paid, cash, pickup, repl, cod and is_oda. The
 * constructor sets all twelve values at once in declaration order, and each has a plain getter and
 * setter that checks nothing.
 */
package com.midaza.anaventures.models;

public class PostalCode {
    String district;
    /**
     * Stored as an int, so any leading zero of a pin is lost, and pin text must be parsed to a
     * number before construction.
     */
    int pin;
    /**
     * An int, so only whole-number amount limits can be stored.
     */
    int max_amount;
    /**
     * These flag fields are Strings rather than booleans, so readers compare their text; nothing
     * in this class converts or validates them.
     */
    String pre_paid;
    String cash;
    String pickup;
    String repl;
    String cod;
    String sort_code;
    String is_oda;
    String state_code;
    /**
     * An int like max_amount, so a fractional weight limit cannot be held.
     */
    int max_weight;

    /**
     * Arguments are assigned by position with no validation; many neighbouring parameters are
     * Strings, so passing two of them in swapped order still compiles and silently stores each in
     * the other's field.
     */
    public PostalCode(String district, int pin, int max_amount, String pre_paid, String cash, String pickup, String repl, String cod, String sort_code, String is_oda, String state_code, int max_weight) {
        this.district = district;
        this.pin = pin;
        this.max_amount = max_amount;
        this.pre_paid = pre_paid;
        this.cash = cash;
        this.pickup = pickup;
        this.repl = repl;
        this.cod = cod;
        this.sort_code = sort_code;
        this.is_oda = is_oda;
        this.state_code = state_code;
        this.max_weight = max_weight;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public int getPin() {
        return pin;
    }

    public void setPin(int pin) {
        this.pin = pin;
    }

    public int getMax_amount() {
        return max_amount;
    }

    public void setMax_amount(int max_amount) {
        this.max_amount = max_amount;
    }

    public String getPre_paid() {
        return pre_paid;
    }

    public void setPre_paid(String pre_paid) {
        this.pre_paid = pre_paid;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getPickup() {
        return pickup;
    }

    public void setPickup(String pickup) {
        this.pickup = pickup;
    }

    public String getRepl() {
        return repl;
    }

    public void setRepl(String repl) {
        this.repl = repl;
    }

    public String getCod() {
        return cod;
    }

    public void setCod(String cod) {
        this.cod = cod;
    }

    public String getSort_code() {
        return sort_code;
    }

    public void setSort_code(String sort_code) {
        this.sort_code = sort_code;
    }

    public String getIs_oda() {
        return is_oda;
    }

    public void setIs_oda(String is_oda) {
        this.is_oda = is_oda;
    }

    public String getState_code() {
        return state_code;
    }

    public void setState_code(String state_code) {
        this.state_code = state_code;
    }

    public int getMax_weight() {
        return max_weight;
    }

    public void setMax_weight(int max_weight) {
        this.max_weight = max_weight;
    }
}
