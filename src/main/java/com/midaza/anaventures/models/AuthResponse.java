package com.midaza.anaventures.models;

/**
 * Reply to sign-in and sign-up: the account's profile and its auth token. Sign-up callers read
 * the account id from id, sign-in callers from user_id; both name the same account.
 */
public class AuthResponse {
    long id;
    long user_id;
    String first_name;
    String last_name;
    String email;
    String mobile_no;
    String token;
    String referral_code;

    public long getId() {
        return id;
    }

    public long getUserId() {
        return user_id;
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

    public String getMobile_no() {
        return mobile_no;
    }

    /**
     * The bare token; callers add the "Token " scheme prefix when sending it.
     */
    public String getToken() {
        return token;
    }

    public String getReferral_code() {
        return referral_code;
    }
}
