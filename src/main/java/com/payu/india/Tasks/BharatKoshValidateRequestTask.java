/*
 * Posts the BharatKosh validate-request payload from the first PayuConfig to a fixed HTTPS
 * endpoint as JSON. It then turns the reply into an ApiResponse whose PostData carries a code, a
 * status and, on failure, a message. doInBackground does the whole round trip, and each caught
 * failure fills PostData with its own error code instead of throwing. onPostExecute then passes
 * that response to the listener given at construction, so callers see success and failure through
 * the same callback. When the reply is HTML or unparsable JSON, a small built error JSON is stored
 * as both the raw and the PayU response.
 */
package com.payu.india.Tasks;

import android.util.Log;

import com.payu.india.Interfaces.V2ApiResponseListener;
import com.payu.india.Model.ApiResponse;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PostData;
import com.payu.india.Payu.PayuUtils;
import com.payu.india.Tasks.base.PayUAsyncTask;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask to handle BharatKosh validate-request API calls
 */
public class BharatKoshValidateRequestTask extends PayUAsyncTask<PayuConfig, String, ApiResponse<JSONObject>> {

    /**
     * Receives the ApiResponse in onPostExecute, whether it holds a success or an error.
     */
    private final V2ApiResponseListener<ApiResponse<JSONObject>> v2ApiResponseListener;
    private final String TAG = this.getClass().getSimpleName();
    private final boolean isStaging;

    public BharatKoshValidateRequestTask(V2ApiResponseListener<ApiResponse<JSONObject>> v2ApiResponseListener, boolean isStaging) {
        this.v2ApiResponseListener = v2ApiResponseListener;
        this.isStaging = isStaging;
    }

    @Override
    protected ApiResponse<JSONObject> doInBackground(PayuConfig... payuConfigs) {
        Log.d(TAG, "doInBackground");

        // Both objects are created before the try so that every catch below can fill PostData and
        // still return the same response.
        ApiResponse<JSONObject> apiResponse = new ApiResponse<>();
        PostData postData = new PostData();

        try {
            // An empty payuConfigs array throws here and is reported by the last catch as code
            // 5024. Only the config's data string is sent.
            PayuConfig payuConfig = payuConfigs[0];
            URL url = new URL("https://api.gateway.example/api/bharatkosh/validate-request");
    
            String urlStr = url.toString();
            String postParams = payuConfig.getData();
            
            Log.d(TAG, "Request URL: " + urlStr);
            Log.d(TAG, "Request Data length: " + (postParams != null ? postParams.length() : 0));
            // Logs at most the first 200 characters of the request body, or "null" when the body
            // is null or empty.
            Log.d(TAG, "Request Data preview (first 200 chars): " + (postParams != null && postParams.length() > 0 ? postParams.substring(0, Math.min(200, postParams.length())) : "null"));

            HttpsURLConnection connection = PayuUtils.getHttpsConn(urlStr, postParams, "application/json");
            // A null connection means the request could not be opened, and it is reported with the
            // same code 5016 as an IOException.
            if (connection == null) {
                Log.e(TAG, "Connection is null");
                postData.setCode(5016);
                postData.setStatus("ERROR");
                postData.setResult("Failed to establish connection");
                apiResponse.setPostData(postData);
                return apiResponse;
            }
            
            // The status code is read first so the HTML and unknown-status branches can report it.
            // A network failure here surfaces as an IOException with code 5016.
            int responseCode = connection.getResponseCode();
            Log.d(TAG, "HTTP Response Code: " + responseCode);
            
            StringBuilder response = PayuUtils.getStringBuilder(connection, true);
            String responseString = response.toString();
            
            Log.d(TAG, "Response length: " + responseString.length());
            Log.d(TAG, "Response preview (first 200 chars): " + (responseString.length() > 200 ? responseString.substring(0, 200) : responseString));
            
            // Check if response is HTML instead of JSON
            if (responseString.trim().startsWith("<!DOCTYPE") || responseString.trim().startsWith("<html") || responseString.trim().startsWith("<HTML")) {
                // Leading whitespace is trimmed before the prefix test, so a body like "  <html>"
                // is also caught. PostData keeps up to 500 characters of it, while the error JSON
                // keeps up to 1000.
                Log.e(TAG, "Received HTML response instead of JSON. HTTP Code: " + responseCode);
                postData.setCode(5052);
                postData.setStatus("ERROR");
                postData.setResult("Server returned HTML instead of JSON. HTTP Status: " + responseCode + ". Response: " + (responseString.length() > 500 ? responseString.substring(0, 500) : responseString));
                apiResponse.setPostData(postData);
                
                // Still set the error response for debugging
                try {
                    JSONObject errorJson = new JSONObject();
                    errorJson.put("status", 0);
                    errorJson.put("message", "Server returned HTML response. HTTP Status: " + responseCode);
                    errorJson.put("httpStatusCode", responseCode);
                    errorJson.put("rawResponse", responseString.length() > 1000 ? responseString.substring(0, 1000) : responseString);
                    apiResponse.setRawResponse(errorJson);
                    apiResponse.setPayuResponse(errorJson);
                } catch (JSONException jsonException) {
                    Log.e(TAG, "Failed to create error JSON: " + jsonException.getMessage());
                }
                // Returns early, so the JSON parsing below and the final setPostData are skipped.
                // PostData was already set above.
                return apiResponse;
            }
            
            // Try to parse as JSON
            JSONObject rawResponse;
            try {
                rawResponse = new JSONObject(responseString);
                apiResponse.setRawResponse(rawResponse);
                apiResponse.setPayuResponse(rawResponse);
                
                // Parse status from response
                String status = rawResponse.optString("status", "");
                // The same field is read two ways. {"status":1} gives "1" and 1, while
                // {"status":"success"} gives "success" and -1 because the text is not a number.
                // String and integer replies therefore each match a branch below.
                int intStatus = rawResponse.optInt("status", -1);
                
                if ("success".equalsIgnoreCase(status)) {
                    postData.setCode(0);
                    postData.setStatus("SUCCESS");
                    Log.d(TAG, "BharatKosh validation successful");
                } else if (intStatus == 1) {
                    // Handle integer status format
                    postData.setCode(0);
                    postData.setStatus("SUCCESS");
                    Log.d(TAG, "BharatKosh validation successful (integer status)");
                } else if (intStatus == 0 || "error".equalsIgnoreCase(status) || "failure".equalsIgnoreCase(status)) {
                    // Reached for status 0 or for the words error or failure in any letter case.
                    // The message falls back to the data field and then to a fixed text, so
                    // {"status":0,"message":""} uses data when it is present.
                    postData.setCode(5052);
                    postData.setStatus("ERROR");
                    String message = rawResponse.optString("message", "");
                    if (message.isEmpty()) {
                        message = rawResponse.optString("data", "Something went wong.");
                    }
                    postData.setResult(message);
                    Log.d(TAG, "BharatKosh validation failed: " + message);
                } else {
                    // Unknown status, check HTTP code
                    if (responseCode >= 200 && responseCode < 300) {
                        // A reply with no recognised status, such as {} with HTTP 200, counts as
                        // success for any 2xx code. Otherwise it is an error carrying the reply's
                        // message.
                        postData.setCode(0);
                        postData.setStatus("SUCCESS");
                        Log.d(TAG, "BharatKosh validation - HTTP success, treating as success");
                    } else {
                        postData.setCode(5052);
                        postData.setStatus("ERROR");
                        postData.setResult(rawResponse.optString("message", "Something went wong."));
                        Log.d(TAG, "BharatKosh validation - unknown status format");
                    }
                }

            } catch (JSONException jsonException) {
                Log.e(TAG, "Failed to parse response as JSON: " + jsonException.getMessage());
                // Code 5014 marks a body that is neither HTML nor valid JSON. Both PostData and
                // the error JSON embed the HTTP code and the parser message for diagnosis.
                postData.setCode(5014);
                postData.setStatus("ERROR");
                postData.setResult("Failed to parse response as JSON. HTTP Status: " + responseCode + ". Error: " + jsonException.getMessage() + ". Response: " + (responseString.length() > 500 ? responseString.substring(0, 500) : responseString));
                
                // Set error response for debugging
                try {
                    JSONObject errorJson = new JSONObject();
                    errorJson.put("status", 0);
                    errorJson.put("message", "Failed to parse response as JSON");
                    errorJson.put("httpStatusCode", responseCode);
                    errorJson.put("error", jsonException.getMessage());
                    errorJson.put("rawResponse", responseString.length() > 1000 ? responseString.substring(0, 1000) : responseString);
                    apiResponse.setRawResponse(errorJson);
                    apiResponse.setPayuResponse(errorJson);
                } catch (JSONException jsonEx) {
                    Log.e(TAG, "Failed to create error JSON: " + jsonEx.getMessage());
                }
            }

            // The success, failed-status and parse-failure paths all reach here, so this one call
            // sets PostData for each of them.
            apiResponse.setPostData(postData);

        } catch (MalformedURLException mal) {
            // MalformedURLException extends IOException, so it must be caught first to keep its
            // own code 5022.
            Log.d(TAG, "MalformedURLException " + mal.getMessage());
            postData.setCode(5022);
            postData.setStatus("ERROR");
            postData.setResult(mal.getMessage());
            apiResponse.setPostData(postData);
        } catch (IOException ioe) {
            Log.d(TAG, "IOException " + ioe.getMessage());
            postData.setCode(5016);
            postData.setStatus("ERROR");
            postData.setResult(ioe.getMessage());
            apiResponse.setPostData(postData);
        } catch (IllegalArgumentException iex) {
            // Codes 5023 and 5024 keep argument errors and an empty config array apart from
            // network failures, which use 5016.
            Log.d(TAG, "IllegalArgumentException " + iex.getMessage());
            postData.setCode(5023);
            postData.setStatus("ERROR");
            postData.setResult(iex.getMessage());
            apiResponse.setPostData(postData);
        } catch (ArrayIndexOutOfBoundsException obe) {
            Log.d(TAG, "ArrayIndexOutOfBoundsException " + obe.getMessage());
            postData.setCode(5024);
            postData.setStatus("ERROR");
            postData.setResult(obe.getMessage());
            apiResponse.setPostData(postData);
        }

        return apiResponse;
    }

    @Override
    protected void onPostExecute(ApiResponse<JSONObject> apiResponse) {
        // The listener is called after the base class handling, with the response built in
        // doInBackground.
        super.onPostExecute(apiResponse);
        v2ApiResponseListener.onApiResponse(apiResponse);
    }
}
