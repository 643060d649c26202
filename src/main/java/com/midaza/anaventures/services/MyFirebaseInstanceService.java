package com.midaza.anaventures.services;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.midaza.anaventures.activities.Logs;
import com.midaza.anaventures.utils.NotificationIdUtil;
import com.midaza.anaventures.utils.SharedPreferencesUtil;

/**
 * Fetches this device's push token, keeps it in SharedPreferencesUtil and, for a signed-in user,
 * registers it with the app's server.
 */
public class MyFirebaseInstanceService {

    public static final String TAG = "firebase instance";
    private final Context context;

    public MyFirebaseInstanceService(Context context) {
        this.context = context;
    }

    /**
     * The token is stored for guests too, which marks it saved; only a signed-in user's token is
     * sent to the server.
     */
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance(context).getToken();
        Logs.d(TAG, "onTokenRefresh: " + refreshedToken);
        SharedPreferencesUtil.getInstance(context).saveToken(refreshedToken);
        if (SharedPreferencesUtil.getInstance(context).isLoggedIn()) {
            NotificationIdUtil.saveToken(context);
        }
    }
}
