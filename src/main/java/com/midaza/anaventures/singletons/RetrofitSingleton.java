package com.midaza.anaventures.singletons;

import android.os.Handler;
import android.os.Looper;

import com.midaza.anaventures.utils.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit for the app's own server, with a Gson converter. Callbacks run on the main
 * thread, as Retrofit's Android default does (off a device Retrofit would use its own threads).
 */
public class RetrofitSingleton {

    public static final String BASE_URL = "https://app-server.example/";

    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    /**
     * The instance is rebuilt only when Constants.host gives a different base URL from the one it
     * was built with (the "anaventures.host" property changed).
     */
    public static synchronized Retrofit getInstance() {
        String baseUrl = Constants.host(BASE_URL);
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit;
    }
}
