package com.midaza.anaventures.models;

/**
 * Sign-up request body. source names the client platform, e.g. "ANDROID"; otp is the code typed,
 * which the server checks against the one it sent to mobile_no.
 */
public class User {
    String first_name;
    String last_name;
    String email;
    String mobile_no;
    String password;
    String source;
    String otp;

    public User(String first_name, String last_name, String email, String mobile_no, String password, String source, String otp) {
        this.first_name = first_name;
        this.last_name = last_name;
        this.email = email;
        this.mobile_no = mobile_no;
        this.password = password;
        this.source = source;
        this.otp = otp;
    }
}
