package com.midaza.anaventures.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog shared by the whole app. Showing a new one closes the previous one, and
 * dismiss may be called any number of times.
 */
public class ProgressDialogUtil {

    private static ProgressDialog progressDialog;

    /**
     * context must be able to show a window (an activity), not the application context.
     */
    public static synchronized void showProgress(Context context) {
        dismiss();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please Wait");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static synchronized void dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
