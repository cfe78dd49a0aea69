// Stand-in for com.firebase.jobdispatcher.GooglePlayDriver (Firebase JobDispatcher); library not
// served by any registry here.
package com.firebase.jobdispatcher;

import android.content.Context;

public class GooglePlayDriver {

    public GooglePlayDriver(Context context) {
    }
}
