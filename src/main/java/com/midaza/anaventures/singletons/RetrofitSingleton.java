package com.midaza.anaventures.singletons;

import com.midaza.anaventures.utils.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit for the app's own server, with a Gson converter.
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
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit;
    }
}
