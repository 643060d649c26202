package com.midaza.anaventures.models;

/**
 * The Instagram access token that the backend obtained for this user. It arrives under the key
 * code and is stored as the Instagram access token.
 */
public class InstagramAccessToken {
    String code;

    public String getCode() {
        return code;
    }
}
