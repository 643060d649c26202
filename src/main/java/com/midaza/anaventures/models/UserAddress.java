package com.midaza.anaventures.models;

/**
 * A saved address of the user. postal_code is text, so leading zeros survive and it can be shown
 * directly.
 */
public class UserAddress {
    long id;
    String first_name;
    String last_name;
    String email;
    String phone;
    String address;
    String city;
    String postal_code;

    /**
     * A new address to save. The id stays 0 until the server assigns one.
     */
    public UserAddress(String first_name, String last_name, String email, String phone, String address, String city, String postal_code) {
        this.first_name = first_name;
        this.last_name = last_name;
        this.email = email;
        this.phone = phone;
        this.address = address;
        this.city = city;
        this.postal_code = postal_code;
    }

    public long getId() {
        return id;
    }

    public String getFirstName() {
        return first_name;
    }

    public String getLastName() {
        return last_name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getPostal_code() {
        return postal_code;
    }
}
