package com.midaza.anaventures.utils;

/**
 * Preference keys, fixed values shared by several classes, and the one host setting.
 */
public class Constants {

    public static final String PREF_SHARED_PREFERENCE_NAME = "anaventures_preferences";
    public static final String PREF_IS_USER_LOGGED_IN = "preference_is_user_logged_in";
    public static final String PREF_USER_ID = "preference_user_id";
    public static final String PREF_USER_FIRST_NAME = "preference_user_first_name";
    public static final String PREF_USER_LAST_NAME = "preference_user_last_name";
    public static final String PREF_USER_EMAIL = "preference_user_email";
    public static final String PREF_USER_MOBILE_NO = "preference_user_mobile_no";
    public static final String LOGGED_IN_USING_FACEBOOK = "preference_logged_in_using_facebook";
    public static final String PREF_PRODUCT_TYPE = "preference_product_type";
    public static final String PREF_IMAGE_COUNT = "preference_image_count";
    public static final String PREF_IS_FROM_POSTER = "preference_is_from_poster";

    /**
     * Where a picked image is kept: on the device, before any upload.
     */
    public static final String SAVED_LOCALLY = "saved_locally";

    /**
     * Java system property that, when set (for example to "http://127.0.0.1:8080"), replaces the
     * scheme://host[:port] part of every outside address.
     */
    public static final String HOST_PROPERTY = "anaventures.host";

    /**
     * Returns address unchanged unless the "anaventures.host" property is set; then its
     * scheme://host[:port] part is replaced by the property and the rest (path, query) is kept.
     * "https://app-server.example/api/x/" becomes "http://127.0.0.1:8080/api/x/".
     */
    public static String host(String address) {
        String host = System.getProperty(HOST_PROPERTY);
        if (host == null || host.isEmpty() || address == null) {
            return address;
        }
        int schemeEnd = address.indexOf("://");
        if (schemeEnd < 0) {
            return address;
        }
        int rest = address.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int index = address.indexOf(c, schemeEnd + 3);
            if (index >= 0 && index < rest) {
                rest = index;
            }
        }
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host + address.substring(rest);
    }
}
