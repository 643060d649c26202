package com.midaza.anaventures.api;

import com.midaza.anaventures.models.OTPResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface OtpApi {
    /**
     * Sends a one-time password to the number. Sign-up carries the typed code, which the server
     * checks.
     */
    @FormUrlEncoded
    @POST("api/otp/")
    Call<OTPResponse> sendOtp(
            @Field("mobile_no") String mobileNo
    );

    /**
     * Sends a one-time password to the mobile number of the existing user with this username.
     */
    @FormUrlEncoded
    @POST("api/forgot_password/otp/")
    Call<OTPResponse> sendForgotPasswordOtp(
            @Field("username") String username
    );

    /**
     * Checks the typed code; when it is the one sent, the reply carries a one-time password-reset
     * token. A wrong code is answered 400.
     */
    @FormUrlEncoded
    @POST("api/forgot_password/verify/")
    Call<OTPResponse> verifyForgotPasswordOtp(
            @Field("username") String username,
            @Field("otp") String otp
    );
}
