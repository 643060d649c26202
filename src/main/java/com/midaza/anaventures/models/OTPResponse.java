package com.midaza.anaventures.models;

/**
 * The reply of the OTP calls. The code itself goes only to the user's phone; the server checks
 * the typed one. Only the forgot-password check's reply carries a token: a one-time one for
 * api/change_password/.
 */
public class OTPResponse {
    String token;

    public String getToken() {
        return token;
    }
}
