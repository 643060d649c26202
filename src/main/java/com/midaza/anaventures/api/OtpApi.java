package com.midaza.anaventures.api;

import com.midaza.anaventures.models.OTPResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface OtpApi {
    /**
     * Sends a one-time password to the number and returns it, so the app can check the typed code.
     */
    @FormUrlEncoded
    @POST("api/otp/")
    Call<OTPResponse> sendOtp(
            @Field("mobile_no") String mobileNo
    );

    /**
     * Sends a one-time password to the mobile number of the existing user with this username and
     * returns it with a one-time password-reset token, used once the typed code matches.
     */
    @FormUrlEncoded
    @POST("api/forgot_password/otp/")
    Call<OTPResponse> sendForgotPasswordOtp(
            @Field("username") String username
    );
}
