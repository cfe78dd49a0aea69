// Stand-in for io.fabric.sdk.android.Fabric (Fabric SDK); library not served by any registry here.
// with() is a no-op: no crash reporting.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Object... kits) {
    }
}
