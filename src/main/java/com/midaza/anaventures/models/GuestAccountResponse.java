package com.midaza.anaventures.models;

/**
 * A newly created guest account: its user id and bare auth token.
 */
public class GuestAccountResponse {
    long user_id;
    String token;

    public long getUserid() {
        return user_id;
    }

    public String getToken() {
        return token;
    }
}
