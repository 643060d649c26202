/*
 * Wraps one private SharedPreferences file as a process-wide singleton holding login state, user
 * profile fields, checkout choices (order id, prices, address ids, cash-on-delivery flag),
 * notification and Instagram tokens, and an authorization token. Every setter writes through its
 * own editor with apply(), so getters see the new value at once while the disk write happens in
 * the background. login seeds the address list and logout resets the profile fields; callers drive
 * the rest of the state through the individual setters.
 */
package com.midaza.anaventures.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;

public class SharedPreferencesUtil {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static SharedPreferencesUtil instance;
    private SharedPreferences sharedPref;

    /**
     * Context from the first getInstance call; it is only used here to open the preferences file.
     */
    private Context appContext;


    /**
     * Private so that instances come only from getInstance.
     */
    private SharedPreferencesUtil(Context context){
        this.appContext = context;
        sharedPref = appContext.getSharedPreferences(Constants.PREF_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads calling at once cannot each create an instance. Only the context
     * from the first call is used; contexts passed later are ignored.
     */
    public static synchronized SharedPreferencesUtil getInstance(Context context){
        if(instance==null){
           instance = new SharedPreferencesUtil(context);
        }

        return instance;
    }


    public boolean isLoggedIn(){
        return sharedPref.getBoolean(Constants.PREF_IS_USER_LOGGED_IN, false);
    }

    /**
     * Marks the user logged in and resets the stored address list to the JSON of an empty list,
     * "[]". After login, getAddresses therefore returns parseable text instead of null. The two
     * writes go through separate editors, so each is applied on its own.
     */
    public void login(){
        sharedPref.edit().putBoolean(Constants.PREF_IS_USER_LOGGED_IN, true).apply();

        Gson gson = new Gson();
        sharedPref.edit().putString("USER_ADDRESSES", gson.toJson(new ArrayList<>())).apply();
    }

    /**
     * Clears the login flag, overwrites each profile field with an empty string and sets the user
     * id to 0. Addresses become "" here, not "[]", so code parsing getAddresses must handle null
     * (never set), "" (after logout) and "[]" (after login). Guest, Facebook, Instagram and
     * notification-token flags are left as they are.
     */
    public void logout(){
        sharedPref.edit().putBoolean(Constants.PREF_IS_USER_LOGGED_IN, false).apply();
        saveUserNumber("");
        saveUserEmail("");
        saveUserFirstName("");
        saveUserSecondName("");
        saveUserSecondName("");
        saveUserPassword("");
        saveAddresses("");
        saveUserId(0);
        setAuthToken("");
    }

    /**
     * These profile getters return the literal text "NULL", not a null reference, when the key has
     * never been written; after logout they return "".
     */
    public String getUserFirstName(){
        return sharedPref.getString(Constants.PREF_USER_FIRST_NAME, "NULL");
    }

    public String getUserLastName(){
        return sharedPref.getString(Constants.PREF_USER_LAST_NAME, "NULL");
    }

    public String getUserEmail(){
        return sharedPref.getString(Constants.PREF_USER_EMAIL, "NULL");
    }

    public String getUserMobile(){
        return sharedPref.getString(Constants.PREF_USER_MOBILE_NO, "NULL");
    }

    public void setLoggedInUsingFacebook(boolean loggedInUsingFacebook) {
        sharedPref.edit().putBoolean(Constants.LOGGED_IN_USING_FACEBOOK, loggedInUsingFacebook).apply();
    }

    public boolean isFacebookLoggedIn(){
        return sharedPref.getBoolean(Constants.LOGGED_IN_USING_FACEBOOK, false);
    }

    /**
     * Reads the same key as getPreferenceProductPosterType, so the two always return the same
     * value.
     */
    public String getPreferenceProductType(){
        return sharedPref.getString(Constants.PREF_PRODUCT_TYPE, "");
    }

    public int getPreferenceImageCountMin(){
        return sharedPref.getInt("image_min_count", 0);
    }

    public int getPreferenceImageCount(){
        return sharedPref.getInt(Constants.PREF_IMAGE_COUNT, 0);
    }

    public String getPreferenceProductPosterType(){
        return sharedPref.getString(Constants.PREF_PRODUCT_TYPE, "");
    }

    /**
     * Unlike the other flags here, this defaults to true when the key has never been written.
     */
    public boolean isFromPoster(){
        return sharedPref.getBoolean(Constants.PREF_IS_FROM_POSTER, true);
    }

    public long getCurrentOrderId(){
        return sharedPref.getLong("current_order_id", 0);
    }

    public void setCurrentOrderId(long orderId){
        sharedPref.edit().putLong("current_order_id", orderId).apply();
    }

    public long getUserId(){
        return sharedPref.getLong(Constants.PREF_USER_ID, 0);
    }

    public void saveUserFirstName(String userFirstName) {
        sharedPref.edit().putString(Constants.PREF_USER_FIRST_NAME, userFirstName).apply();
    }

    public void saveUserSecondName(String userSecondName){
        sharedPref.edit().putString(Constants.PREF_USER_LAST_NAME, userSecondName).apply();
    }

    public void saveUserEmail(String userEmail){
        sharedPref.edit().putString(Constants.PREF_USER_EMAIL, userEmail).apply();
    }

    public void saveUserNumber(String userPhone){
        sharedPref.edit().putString(Constants.PREF_USER_MOBILE_NO, userPhone).apply();
    }

    public void saveUserPassword(String userPassword){
        sharedPref.edit().putString("USER_PASSWORD", userPassword).apply();
    }

    public String getUserPassword(){
       return sharedPref.getString("USER_PASSWORD", "NULL");
    }

    public void saveUserId(long userId){
        sharedPref.edit().putLong(Constants.PREF_USER_ID, userId).apply();
    }

    /**
     * Returns null until login or saveAddresses has stored a value.
     */
    public String getAddresses(){
        return sharedPref.getString("USER_ADDRESSES", null);
    }

    public void saveAddresses(String addresses){
        sharedPref.edit().putString("USER_ADDRESSES", addresses).apply();
    }

    public int getCoverPagePosition(){
        return sharedPref.getInt("preference_cover_page_position", 0);
    }

    public void setCoverPagePosition(int position){
        sharedPref.edit().putInt("preference_cover_page_position", position).apply();
    }

    /**
     * The price is stored as an int, so this only ever returns whole numbers widened to double.
     */
    public double getCoverPagePrice(){
        return sharedPref.getInt("preference_cover_page_price", 0);
    }

    public void setCoverPagePrice(int coverPagePrice){
        sharedPref.edit().putInt("preference_cover_page_price", coverPagePrice).apply();
    }

    public int getCoverPageId(){
        return sharedPref.getInt("preference_cover_page_id", 0);
    }

    /**
     * The cast keeps only the low 32 bits, so an id must fit in an int to read back unchanged
     * through getCoverPageId.
     */
    public void setCoverPageId(long coverPageId){
        sharedPref.edit().putInt("preference_cover_page_id", (int)coverPageId).apply();
    }

    public boolean isGuestAccount(){
        return sharedPref.getBoolean("guest_account", false);
    }

    public void guestLogin(){
        sharedPref.edit().putBoolean("guest_account", true).apply();
    }

    public void guestLogout() { sharedPref.edit().putBoolean("guest_account", false).apply();}

    public void saveReferralCode(String code){
        sharedPref.edit().putString("REFERRAL_CODE", code).apply();
    }

    public String getReferralCode(){
      return sharedPref.getString("REFERRAL_CODE", "");
    }

    /**
     * Stored as a whole number because setCurrentOrderPrice rounds half up before saving: 249.5 is
     * stored as 250 and read back as 250.0, and 249.4 reads back as 249.0.
     */
    public double getCurrentOrderPrice(){
       return sharedPref.getInt("CURRENT_ORDER_PRICE", 0);
    }

    /**
     * Math.round returns a long; the int cast then requires the rounded price to fit in an int.
     */
    public void setCurrentOrderPrice(double price){
        sharedPref.edit().putInt("CURRENT_ORDER_PRICE", (int)Math.round(price)).apply();
    }

    public void saveShippingAddressId(long shippingAddressId){
        sharedPref.edit().putLong("SHIPPING_ADDRESS_ID", shippingAddressId).apply();
    }

    public void saveBillingAddressId(long billingAddressId){
        sharedPref.edit().putLong("BILLING_ADDRESS_ID", billingAddressId).apply();
    }

    public long getShippingAddressId(){
        return sharedPref.getLong("SHIPPING_ADDRESS_ID", 0);
    }

    public long getBillingAddressId(){
      return sharedPref.getLong("BILLING_ADDRESS_ID", 0);
    }

    public boolean isCOD(){
       return sharedPref.getBoolean("IS_COD", false);
    }

    public void setCOD(){
        sharedPref.edit().putBoolean("IS_COD", true).apply();
    }

    public void removeCOD(){
        sharedPref.edit().putBoolean("IS_COD", false).apply();
    }

    /**
     * Returns 40 until setCODPrice has stored a value.
     */
    public int getCODPrice(){
       return sharedPref.getInt("COD_PRICE", 40);
    }

    public void setCODPrice(int codPrice){
        sharedPref.edit().putInt("COD_PRICE", codPrice).apply();
    }

    /**
     * SharedPreferences has no double type, so this stores the exact 64-bit pattern of the double
     * in a long slot. getPromoPrice reverses the conversion, so 12.75 reads back as exactly 12.75.
     */
    public void putPromoPrice(double promoPrice) {
        sharedPref.edit().putLong("PROMO_PRICE", Double.doubleToRawLongBits(promoPrice)).apply();
    }

    /**
     * The default is the bit pattern of 0.0, so an unset promo price reads as 0.0.
     */
    public double getPromoPrice(){
     return Double.longBitsToDouble(sharedPref.getLong("PROMO_PRICE", Double.doubleToLongBits(0.0)));
    }

    public boolean isTokenSaved() {
       return  sharedPref.getBoolean("IS_TOKEN_SAVED", false);
    }

    /**
     * The flag and the token are written in separate edits; isTokenSaved can report true as soon
     * as the first apply runs.
     */
    public void saveToken(String token) {
        sharedPref.edit().putBoolean("IS_TOKEN_SAVED", true).apply();
        sharedPref.edit().putString("NOTIFICATION_TOKEN", token).apply();
    }

    /**
     * Resets both the flag and the token, so getToken returns "" whether the token was deleted or
     * never saved.
     */
    public void deleteToken(){
        sharedPref.edit().putBoolean("IS_TOKEN_SAVED", false).apply();
        sharedPref.edit().putString("NOTIFICATION_TOKEN", "").apply();
    }

    public String getToken(){
      return sharedPref.getString("NOTIFICATION_TOKEN", "");
    }

    public void addInstagramAccessToken(String accessToken) {
        sharedPref.edit().putString("INSTAGRAM_ACCESS_TOKEN", accessToken).apply();
    }

    public String getInstagramAccessToken(){
        return sharedPref.getString("INSTAGRAM_ACCESS_TOKEN", "");
    }

    public void instagramLogin(){
        sharedPref.edit().putBoolean("INSTAGRAM_LOGIN", true).apply();
    }

    public void instagramLogout(){
        sharedPref.edit().putBoolean("INSTAGRAM_LOGIN", false).apply();
    }

    public boolean isInstagramLoggedIn() {
        return sharedPref.getBoolean("INSTAGRAM_LOGIN", false);
    }

    public String getAuthToken(){
        return sharedPref.getString("preference_authorization_token", "");
    }

    /**
     * logout calls this with "", which matches getAuthToken's default for an unset key.
     */
    public void setAuthToken(String authToken){
        sharedPref.edit().putString("preference_authorization_token", authToken).apply();
    }
}
