// Stand-in for com.crashlytics.android.Crashlytics (Crashlytics kit); library not served by any
// registry here. Reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
