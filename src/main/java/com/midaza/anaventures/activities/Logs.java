/*
 * Sends debug messages to Log.d unless the LOGGING constant is turned off.
 */
package com.midaza.anaventures.activities;

import android.util.Log;

public class Logs {

    private static final boolean LOGGING = true;

    public static void d(String TAG, String message)
    {
        if (LOGGING)
            Log.d(TAG,message);
    }
}
