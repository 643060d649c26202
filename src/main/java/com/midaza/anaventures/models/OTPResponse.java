package com.midaza.anaventures.models;

/**
 * The one-time password sent to the user's mobile number, which the screen compares with the
 * typed code as text. Held as an int, so a code with leading zeros would lose them.
 */
public class OTPResponse {
    int otp;
    // Only the forgot-password reply carries a token: a one-time one for api/change_password/.
    String token;

    public int getOtp() {
        return otp;
    }

    public String getToken() {
        return token;
    }
}
