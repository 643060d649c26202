/*
 * Carries the terms of one promo code: its code and title, a fixed amount and a percentage with a
 * percentage flag, an upper cap and a minimum activation amount, expiry and creation times as
 * text, usage limits and several boolean conditions. It has no explicit constructor, so a new
 * instance starts with null strings, false flags and zero numbers until setters run. The class
 * only stores these values; it computes no discount and checks no limits.
 */
package com.midaza.anaventures.models;

public class PromoResponse {
    String title;
    int id;
    String code;
    /**
     * Both amount and percentage are stored side by side; nothing here chooses between them from
     * this flag.
     */
    boolean is_percentage;
    double amount;
    double percentage;
    /**
     * Doubles, so fractional caps and thresholds are allowed; a value left unset stays at 0.0.
     */
    double max_amount;
    double min_amount_activation;
    /**
     * Kept as raw text and never parsed here, so whatever date format arrives is stored unchanged.
     */
    String expiry_date;
    boolean cod_available;
    /**
     * Whole-number counts that default to 0 when never set.
     */
    int total_validity;
    int valid_per_user;
    boolean is_referral_type;
    boolean limited_per_user;
    /**
     * Raw text like expiry_date, stored as given and not parsed.
     */
    String creation_time;
    boolean is_login_necessary;
    boolean is_product_specific;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isIs_percentage() {
        return is_percentage;
    }

    public void setIs_percentage(boolean is_percentage) {
        this.is_percentage = is_percentage;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getPercentage() {
        return percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    public double getMax_amount() {
        return max_amount;
    }

    public void setMax_amount(double max_amount) {
        this.max_amount = max_amount;
    }

    public double getMin_amount_activation() {
        return min_amount_activation;
    }

    public void setMin_amount_activation(double min_amount_activation) {
        this.min_amount_activation = min_amount_activation;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public void setExpiry_date(String expiry_date) {
        this.expiry_date = expiry_date;
    }

    public boolean isCod_available() {
        return cod_available;
    }

    public void setCod_available(boolean cod_available) {
        this.cod_available = cod_available;
    }

    public int getTotal_validity() {
        return total_validity;
    }

    public void setTotal_validity(int total_validity) {
        this.total_validity = total_validity;
    }

    public int getValid_per_user() {
        return valid_per_user;
    }

    public void setValid_per_user(int valid_per_user) {
        this.valid_per_user = valid_per_user;
    }

    public boolean isIs_referral_type() {
        return is_referral_type;
    }

    public void setIs_referral_type(boolean is_referral_type) {
        this.is_referral_type = is_referral_type;
    }

    public boolean isLimited_per_user() {
        return limited_per_user;
    }

    public void setLimited_per_user(boolean limited_per_user) {
        this.limited_per_user = limited_per_user;
    }

    public String getCreation_time() {
        return creation_time;
    }

    public void setCreation_time(String creation_time) {
        this.creation_time = creation_time;
    }

    public boolean isIs_login_necessary() {
        return is_login_necessary;
    }

    public void setIs_login_necessary(boolean is_login_necessary) {
        this.is_login_necessary = is_login_necessary;
    }

    public boolean isIs_product_specific() {
        return is_product_specific;
    }

    public void setIs_product_specific(boolean is_product_specific) {
        this.is_product_specific = is_product_specific;
    }
}
