/*
 * Sends call-start notifications to the server through Volley and reports the outcome to an
 * APIListener. Both request methods take the same path: check connectivity, fill a URL template
 * from CallConstants with path values, attach form fields through getParams, set a one-attempt
 * 30-second policy and hand the request to the application-wide queue. When offline the caller
 * sees a toast and a failure callback. Otherwise any server reply leads to success with the
 * literal "Success", and a Volley error leads to failure with its message.
 */
package com.ixmelor.api;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.ixmelor.AppController;
import com.ixmelor.R;
import com.ixmelor.calling.CallConstants;
import com.ixmelor.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class APIHandler {
    private static APIHandler singleton = null;

    private APIHandler() {
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static APIHandler shared() {
        if (singleton == null) {
            singleton = new APIHandler();
        }
        return singleton;
    }
    /**
     * The sender and the group fill the URL path, and the message, members and sender are sent
     * again as form fields. With From "u1" and group "g7", the path ends in
     * /notify_group_call/u1/g7.
     */
    public void groupCallNotificationApi(Context context, String From, String group, String mem, String msg, APIListener apiListener) {
        if (!Utils.isNetworkAvailable(context)) {
            Toast.makeText(context, context.getResources().getString(R.string.ERROR_MSG_NETWORK_UNAVAILABLE), Toast.LENGTH_LONG).show();
            apiListener.failure(context.getResources().getString(R.string.ERROR_MSG_NETWORK_UNAVAILABLE));
            return;
        }
        final String url = String.format(CallConstants.START_GROUP_CALL_API, From,group);
        StringRequest postReq = new StringRequest(Request.Method.POST,
                url,
                response -> {
                    try {

                        // The reply body is never read. If the listener's success throws, the
                        // catch turns that into a failure callback on the same listener.
                        apiListener.success("Success");
                    } catch (Exception ignored) {
                        apiListener.failure(ignored.getMessage());
                    }
                },
                error -> {
                    apiListener.failure(error.getMessage());
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> req = new HashMap<>();
                req.put("message", msg);
                req.put("members", mem);
                req.put("from", From);
                return req;
            }
        };
        // A 30000 ms socket timeout with a retry count of 0 means exactly one attempt, so the
        // backoff multiplier has no effect.
        int status_sock = 30000;
        // no retries
        postReq.setRetryPolicy(new DefaultRetryPolicy(status_sock,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        AppController.getInstance().addToRequestQueue(postReq, "string_req");
    }
    /**
     * Only the message travels in the body. The from and to values fill the two path slots of
     * START_CALL_API, in that order.
     */
    public void CallNotificationApi(Context context, String from, String to, String msg, APIListener apiListener) {
        if (!Utils.isNetworkAvailable(context)) {
            Toast.makeText(context, context.getResources().getString(R.string.ERROR_MSG_NETWORK_UNAVAILABLE), Toast.LENGTH_LONG).show();
            apiListener.failure(context.getResources().getString(R.string.ERROR_MSG_NETWORK_UNAVAILABLE));
            return;
        }
        final String url = String.format(CallConstants.START_CALL_API, from, to);
        StringRequest postReq = new StringRequest(Request.Method.POST,
                url,
                response -> {
                    try {
                        apiListener.success("Success");
                    } catch (Exception e) {
                        apiListener.failure(e.getMessage());
                    }

                },
                error -> {
                    apiListener.failure(error.getMessage());
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> req = new HashMap<>();
                req.put("message", msg);
                return req;
            }
        };
        int status_sock = 30000;
        // no retries
        postReq.setRetryPolicy(new DefaultRetryPolicy(status_sock,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        AppController.getInstance().addToRequestQueue(postReq, "string_req");
    }
}
