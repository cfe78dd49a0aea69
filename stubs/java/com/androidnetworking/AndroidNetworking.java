// Stand-in for com.androidnetworking.AndroidNetworking (Fast Android Networking); library not
// served by any registry here. initialize is a no-op.
package com.androidnetworking;

import android.content.Context;

public class AndroidNetworking {

    private AndroidNetworking() {
    }

    public static void initialize(Context context) {
    }
}
