package com.payu.gpay.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;

import com.payu.gpay.GPay;
import com.payu.gpay.R;
import com.payu.socketverification.widgets.PayUProgressDialog;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers for the Google Pay flow: alert and progress dialogs, query-string parsing and
 * rebuilding, analytics JSON, device memory figures, HTTPS posts and WebView cookies.
 */
public class GPayHelper {

    /**
     * One dialog shared by all callers. dismissProgressDialog sets it back to null, so the next
     * show builds a fresh one.
     */
    public static PayUProgressDialog progressDialog;

    public static AlertDialog.Builder buildAlertDialog(Activity activity, DialogInterface.OnClickListener listener, String positiveText, String negativeText, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.payu_network_dialog);

        // Title, message and buttons are applied only when a listener is given; without one the
        // builder carries just the theme. Each null text is skipped.
        if (listener != null) {
            if (title != null)
                builder.setTitle(title);
            if (message != null)
                builder.setMessage(message);
            if (positiveText != null)
                builder.setPositiveButton(positiveText, listener);
            if (negativeText != null)
                builder.setNegativeButton(negativeText, listener);
        }
        return builder;
    }

    private static Long getTotalMemoryMb(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(mi);
        long totalMemory = mi.totalMem;
        // 1048576 is 1024 * 1024. Integer division truncates, so 4294967296 bytes gives 4096 MB.
        return totalMemory / 1048576L;
    }

    public static String decodeBase64(String data) {
        String decodedData = null;

        try {
            // Input that Base64 rejects returns null. Decoded bytes are read in the platform
            // default charset.
            byte[] decoded = Base64.decode(data, Base64.DEFAULT);
            decodedData = new String(decoded);
        } catch (IllegalArgumentException iae) {
        }
        return decodedData;
    }

    /**
     * parse query string and return a map of key-value pairs
     *
     * @param urlString query string
     */

    public static HashMap parseQueryString(String urlString) {
        HashMap map = new HashMap();
        if (urlString != null) {
            // StringTokenizer drops empty tokens, so "a=1&&b=2" yields two entries. Null input
            // gives an empty map.
            StringTokenizer st = new StringTokenizer(urlString, "&");
            LogUtils.log("Tokens count " + st.countTokens());
            while (st.hasMoreTokens()) {

                String tmp = st.nextToken();
                // Only the first "=" splits, so "a=b=c" stores "b=c".
                // Both "a" and "a=" store an empty value, and a lone "=" stores an empty key.
                // Values are not URL-decoded, and a repeated key keeps its last value.
                String[] keyvalue = tmp.split("=", 2);
                if (keyvalue != null && keyvalue.length > 0) {
                    String key = keyvalue[0];
                    String value = "";
                    if (key != null) {
                        if (keyvalue.length > 1) {
                            value = keyvalue[1];
                        }
                        map.put(key, value);
                    }
                }
            }
        }
        return map;
    }

    /**
     * parses response return success / failure
     *
     * @param jsonString response json
     */
    public static String getResultStatus(String jsonString) {
        // Stays "failure" for null or empty input, malformed JSON, a "result" that is not an
        // object, or a missing lowercase "status" key.
        String status = "failure";
        if (jsonString != null && !jsonString.isEmpty()) {
            try {
                // parse JSON
                JSONObject cmJson = new JSONObject(jsonString);
                if (cmJson.has("result")) {
                    JSONObject resultObj = cmJson.getJSONObject("result");
                    if (resultObj.has("status")) {
                        status = resultObj.getString("status");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return status;
    }

    public static boolean isTezAvailable(String response) {
        boolean result = false;
        try {
            LogUtils.log("Json response " + response);
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("ibiboCodes")) {
                JSONObject ibiboCodes = jsonObject.getJSONObject("ibiboCodes");
                if (ibiboCodes.has("upi")) {
                    // True only when ibiboCodes.upi has a "TEZ" key; its value is not checked.
                    // Unparseable JSON gives false.
                    if (ibiboCodes.getJSONObject("upi").has("TEZ")) {
                        result = true;
                    }
                }
            }
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * @return returns current time stamp
     */

    public static String getCurrentTimestamp() {
        String timeStamp = "";
        try {
            Long tsLong = System.currentTimeMillis();

            Date date = new Date(tsLong);
            // Uses the device default time zone and a 24-hour clock, with no milliseconds or zone
            // suffix.
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            timeStamp = formatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStamp;
    }

    /**
     * @return returns SDK class name which is first in stack hierarchy
     */
    private static String findFirstSdkClassName() {
        String className = null;
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        StackTraceElement element = null;
        // Stack frames run innermost first, so the match is the com.payu frame nearest this call.
        // Returns null when no frame matches.
        for (int i = 0; i < stackTrace.length; i++) {
            if (stackTrace[i].getClassName().startsWith("com.payu")) {
                element = stackTrace[i];
                break;
            }
        }
        if (element != null) {
            className = element.getClassName();
        }
        return className;
    }

    /**
     * @param context application context
     * @return true if google pay is installed on device
     */
    public static boolean isGooglePayInstalled(Context context) {

        boolean isGPayInstalled = true;
        try {
            // Detection is by package lookup. On Android 11 and later the package is visible only
            // if the app's manifest declares it in a queries element.
            context.getPackageManager().getPackageInfo("com.google.android.apps.nbu.paisa.user", 0);
            isGPayInstalled = true;

        } catch (PackageManager.NameNotFoundException e) {
            isGPayInstalled = false;
        }
        return isGPayInstalled;
    }

    /**
     * @param context application context
     * @return returns versionName of the app it is called from.
     */
    private static String getAppVersionName(Context context) {
        // Empty when the lookup of the app's own package fails.
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * @param context     application context
     * @param eventKey    error info in short form
     * @param eventValue  error info in verbose form
     * @param merchantKey merchant merchantKey set in payment params
     * @param txnId       transaction id of which transaction error occurred, can be order_id if transaction id is not set
     * @param eventType   param by which event is filterable
     * @return returns json with important parameter required for analysis
     */
    public static String buildAnalyticsEvent(Context context, String eventKey, String eventValue, String merchantKey, String txnId, String eventType) {
        // Any exception while building makes the method return "{}" rather than partial JSON; a
        // null eventValue passed to URLEncoder is one such case. Only event_value is URL-encoded.
        // JSONObject.put with a null value removes the key, so a null txnId, merchantKey or class
        // name leaves that field out.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("txnid", txnId);
            jsonObject.put("merchant_key", merchantKey);
            jsonObject.put("event_key", eventKey);
            jsonObject.put("event_value", URLEncoder.encode(eventValue, "UTF-8"));
            jsonObject.put("package_name", context.getPackageName());
            jsonObject.put("ts", getCurrentTimestamp());
            jsonObject.put("gpay_sdk_version", "4.0.0");
            jsonObject.put("application_version", getAppVersionName(context));
            jsonObject.put("event_severity", "low");
            jsonObject.put("sdk_name", "gpay");
            jsonObject.put("platform", "android");
            jsonObject.put("event_type", eventType);
            if (!TextUtils.isEmpty(GPay.cb_version_name)) {
                jsonObject.put("cb_version_name", GPay.cb_version_name);
            }
            if (!TextUtils.isEmpty(GPay.upi_sdk_version)) {
                jsonObject.put("upi_sdk_version", "" + GPay.upi_sdk_version);
            }
            jsonObject.put("application_version", getAppVersionName(context));
            jsonObject.put("sdkIntegration", findLastSdkClassName());
            jsonObject.put("originSDK", findFirstSdkClassName());
            String deviceInfo = Build.MANUFACTURER.toUpperCase() + "(" + Build.MODEL + ")";
            int version = Build.VERSION.SDK_INT;
            Long total = getTotalMemoryMb(context);
            Long available = getAvailableMemoryMb(context);
            // This is computed in long, so available * 100 cannot overflow. For example, 1024 MB
            // free of 4096 MB gives 25. A total of 0 MB throws ArithmeticException, and the method
            // then returns "{}".
            Long freePercentage = (available * 100) / total;
            deviceInfo = deviceInfo + "_Android(" + version + ")_Memory(" + freePercentage + "% Free)";
            jsonObject.put("device_details", deviceInfo);
            LogUtils.log(jsonObject.toString());
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "{}";
    }

    /**
     * Reads web service and post urls from the app's manifest metadata.
     *
     * @param activity activity whose package metadata is read
     */
    public static void initUrlsFromMetadata(Activity activity) {
        try {
            Bundle metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // An app without meta-data has no bundle: the default urls are used.
            if (metaData == null) metaData = Bundle.EMPTY;
            String webServiceUrl = metaData.getString("payu_web_service_url", "https://info.gateway.example") + "/merchant/postservice.php?form=2";
            String postUrl = metaData.getString("payu_post_url", "https://secure.gateway.example") + "/_payment";
            UrlConfig urlConfig = UrlConfig.SINGLETON;
            urlConfig.setWebServiceUrl(webServiceUrl);
            urlConfig.setPostUrl(postUrl);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.log("Exception metadata " + e.getMessage());
            e.printStackTrace();
        }
    }

    private static Long getAvailableMemoryMb(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(mi);
        long availableMegs = mi.availMem;
        return availableMegs / 1048576L;
    }

    /**
     * @return returns SDK class name which is last in stack hierarchy
     */
    private static String findLastSdkClassName() {
        String className = null;
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        StackTraceElement element = null;
        // Every match overwrites the previous one, so the result is the outermost com.payu frame,
        // where the calling app entered the SDK. Returns null when none match.
        for (int i = 0; i < stackTrace.length; i++) {
            if (stackTrace[i].getClassName().startsWith("com.payu")) {
                element = stackTrace[i];
            }
        }
        if (element != null) {
            className = element.getClassName();
        }
        return className;
    }

    /**
     * @param activity activity reference from which you want to show dialog.
     * @param view     custom view required if custom dialog is need, pass null for default PayUDefaultProgress dialog
     */
    public static void showProgressDialog(Activity activity, View view) {
        Reference<Activity> activityWeakReference = new WeakReference<>(activity);
        // Showing a window on a finishing or destroyed activity fails, so the call does nothing in
        // that case.
        if (activityWeakReference.get() != null && !activityWeakReference.get().isFinishing() && !activityWeakReference.get().isDestroyed()) {
            // An existing dialog is reused as is. It keeps the activity and view it was first
            // built with, and the view passed now is ignored.
            if (progressDialog == null) {
                progressDialog = new PayUProgressDialog(activityWeakReference.get(), view);
            }
            if (view == null) {
                progressDialog.setPayUDialogSettings(activityWeakReference.get());
            }
            progressDialog.setCancelable(false);
            try {
                progressDialog.show();
            } catch (IllegalStateException | WindowManager.BadTokenException ise) {
                if (ise.getMessage() != null) {
                    LogUtils.log("Catched Exception " + ise.getMessage());
                }
            }
        }
    }

    /**
     * @param activity activity reference from which you want dismiss dialog.
     */
    public static void dismissProgressDialog(Activity activity) {
        Reference<Activity> activityWeakReference = new WeakReference<>(activity);
        // For a finishing or destroyed activity the shared dialog is only let go, so the next
        // show builds a fresh one for its own activity instead of reusing this one.
        if (activityWeakReference.get() != null && (activityWeakReference.get().isFinishing() || activityWeakReference.get().isDestroyed())) {
            progressDialog = null;
        }
        if (activityWeakReference.get() != null && !activityWeakReference.get().isFinishing() && !activityWeakReference.get().isDestroyed()) {
            // Only a showing dialog is dismissed. The field is cleared only after a successful
            // dismiss, so a dialog that was never shown, or whose dismiss threw, is reused by the
            // next showProgressDialog.
            if (progressDialog != null && progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                    progressDialog = null;
                } catch (IllegalArgumentException | WindowManager.BadTokenException ex) {
                    if (ex.getMessage() != null) {
                        LogUtils.log("Catched Exception " + ex.getMessage());
                    }
                }
            }
        }
    }

    /**
     * @param value comma separated value
     * @return returns ArrayList form separated value
     */
    public static ArrayList splitCommaSeparated(String value) {
        ArrayList list = null;
        // Null or empty input returns null, not an empty list. Empty middle items are kept and
        // trailing ones dropped: "a,,b," gives [a, "", b]. Items are not trimmed.
        if (value != null && value.length() > 0) {
            String[] values = value.split(",");
            list = new ArrayList<>(Arrays.asList(values));
            for (int i = 0; i < list.size(); i++) {
                LogUtils.log("Value " + list.get(i));
            }
        }
        return list;
    }

    /**
     * @param readyCallbackListener readyCallbackListener reference
     * @return true if readyCallbackListener reference provide verification of pay via google pay, false otherwise
     */
    public static boolean isReady(com.payu.gpay.ReadyCallbackListener readyCallbackListener) {
        // A null listener counts as not ready.
        if (readyCallbackListener != null) {
            return readyCallbackListener.isReadyToPay();
        }
        return false;
    }

    /*
     * Appends the gpay entry to the sdk_platform param.
     * @param params query params
     * @return modified params
     */
    public String addSdkPlatformToParams(String params) {
        HashMap map = parseQueryString(params);
        String value = "";
        if (map.containsKey("sdk_platform")) {
            value = (String) map.get("sdk_platform");
        }
        JSONArray jsonArray;
        try {
            // An existing sdk_platform value must be JSON array text. The gpay entry is appended
            // to it, so each call adds one more entry. If the value is not a valid array, the
            // params are rebuilt without the entry.
            if (!TextUtils.isEmpty(value)) {
                jsonArray = new JSONArray((String) map.get("sdk_platform"));
            } else {
                jsonArray = new JSONArray();
            }
            JSONObject object = new JSONObject();
            object.put("platform", "android");
            object.put("name", "gpay");
            object.put("version", "4.0.0");
            jsonArray.put(object);
        } catch (JSONException e) {
            return buildQueryString(map);
        }
        map.put("sdk_platform", jsonArray.toString());
        return buildQueryString(map);
    }

    private String buildQueryString(HashMap map) {
        StringBuilder value = new StringBuilder();
        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            value.append(key)
                    .append("=")
                    .append((String) map.get(key)).append("&");
        }
        // Every caller here passes a map that holds at least sdk_platform, so a trailing "&"
        // always exists to strip. Keys come out in HashMap order, not their original order, and
        // values are joined without re-encoding.
        return value.toString().substring(0, value.lastIndexOf("&"));
    }

    /**
     * opens post connection
     *
     * @param url            postUrl
     * @param postParameters post parameters
     * @param timeout        timeout in mills
     * @param cookieString   cookie as string
     * @return connection, or null if it could not be opened
     */
    public HttpsURLConnection openPostConnection(String url, String postParameters, int timeout, String cookieString) {

        HttpsURLConnection conn = null;
        try {
            conn = (HttpsURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            // A value of -1 keeps the default connect timeout. No read timeout is set here.
            if (timeout != -1) {
                conn.setConnectTimeout(timeout);
            }
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (postParameters != null) {
                // Content-Length counts the bytes written below, in the default charset.
                conn.setRequestProperty("Content-Length", String.valueOf(postParameters.getBytes().length));
            }

            if (cookieString != null) {
                conn.setRequestProperty("Cookie", cookieString);
            }

            conn.setDoOutput(true);
            if (postParameters != null) {
                byte[] bytes = postParameters.getBytes();
                // All headers are set above this point because request properties cannot change
                // once the output stream has opened the connection.
                conn.getOutputStream().write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns null, including a URL that does not open as HTTPS.
            return null;
        }

        return conn;
    }

    /**
     * @return cookies received on API call of url
     */
    public String getCookies(Context context, String url) {
        StringBuilder sb = new StringBuilder();
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            String cookieString = cookieManager.getCookie(url);
            if (cookieString != null) {
                // Only the first "=" of a part splits, so a value keeps its own "=". A part
                // without one is kept as it is. The space after each ";" is kept, so "a=1; b=2"
                // comes back unchanged.
                String[] cookieParts = cookieString.split(";");
                for (int i = 0; i < cookieParts.length; i++) {
                    String[] cookie = cookieParts[i].split("=", 2);
                    sb.append(cookie[0]);
                    if (cookie.length > 1) sb.append("=").append(cookie[1]);
                    sb.append(";");
                }
            }
            if (sb.length() > 0) {
                sb = new StringBuilder(sb.substring(0, sb.length() - 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
