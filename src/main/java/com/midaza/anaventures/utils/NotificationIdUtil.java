package com.midaza.anaventures.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.midaza.anaventures.activities.Logs;
import com.midaza.anaventures.api.NotificationTokenApi;
import com.midaza.anaventures.singletons.RetrofitSingleton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers the push token kept in SharedPreferencesUtil with the app's server for the signed-in
 * user, and removes it again on logout.
 */
public class NotificationIdUtil {

    public static final String TAG = "notification id";

    /**
     * Callers save the user id right after this call, so the request is built in a task posted to
     * the main looper, once the caller's code has run. Nothing is sent while no token is stored.
     */
    public static void saveToken(Context context) {
        final Context appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> {
            SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance(appContext);
            String token = sharedPreferencesUtil.getToken();
            if (token.isEmpty()) {
                Logs.d(TAG, "saveToken: no token yet");
                return;
            }
            RetrofitSingleton.getInstance().create(NotificationTokenApi.class)
                    .saveToken(sharedPreferencesUtil.getUserId(), token).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    Logs.d(TAG, "saveToken: " + response.code());
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    Logs.d(TAG, "saveToken: " + t.getMessage());
                }
            });
        });
    }

    /**
     * Callers log out right after this call, so the user id and token are read at once. The token
     * is removed locally straight away and on the server in the background.
     */
    public static void deleteToken(Context context) {
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance(context);
        String token = sharedPreferencesUtil.getToken();
        long userId = sharedPreferencesUtil.getUserId();
        sharedPreferencesUtil.deleteToken();
        if (token.isEmpty()) {
            return;
        }
        RetrofitSingleton.getInstance().create(NotificationTokenApi.class)
                .deleteToken(userId, token).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Logs.d(TAG, "deleteToken: " + response.code());
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Logs.d(TAG, "deleteToken: " + t.getMessage());
            }
        });
    }
}
