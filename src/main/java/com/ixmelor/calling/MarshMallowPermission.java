/*
 * Wraps the runtime permission checks and requests that Android 6.0 (API 23) introduced, as static
 * helpers that take the calling Activity. The is/have methods answer synchronously by comparing
 * checkSelfPermission with PERMISSION_GRANTED, and most of them return true below API 23, where
 * manifest permissions are granted at install time. The request methods only start the system
 * prompt. The user's answer arrives later in the Activity's onRequestPermissionsResult under the
 * request code passed in, so a caller checks first, requests when the check is false, then
 * re-checks in that callback.
 */
package com.ixmelor.calling;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Class to check and request permission in realtime for marsh mallow and above version
 */

public class MarshMallowPermission {
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean haveFingerPrintPermission(Activity activity, int PERMISSIONS_REQUEST_CODE) {
        return activity.checkSelfPermission(Manifest.permission.USE_FINGERPRINT)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks only while the fingerprint permission is not yet granted, so calling it again after a
     * grant starts no request.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestFingerPrintPermission(Activity activity, int PERMISSIONS_REQUEST_CODE) {
        if (activity.checkSelfPermission(Manifest.permission.USE_FINGERPRINT) !=
                PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.USE_FINGERPRINT},
                    PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * The check looks at CAMERA alone, but a denial triggers one request for the camera plus both
     * storage permissions; if the camera is already granted, nothing is requested even when
     * storage is still denied.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void cameraAllowInMarshMallow(Activity activity, int PERMISSIONS_REQUEST_CODE) {
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSIONS_REQUEST_CODE);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isCameraAllowed(Activity activity, int PERMISSIONS_REQUEST_CODE) {
        // Below API 23 the manifest permissions are granted at install, so the answer is true
        // without asking the system.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        return activity.checkSelfPermission(Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True only when read and write storage are both granted; either one alone gives false.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isStorageAllowed(Activity activity) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        return activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isBackgroundProcessKillAllowed(Activity activity) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        return activity.checkSelfPermission(Manifest.permission.KILL_BACKGROUND_PROCESSES)
                == PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void backgroundProcessKillAllowInMarshMallow(Activity activity, int PERMISSIONS_REQUEST_CODE) {
        if (activity.checkSelfPermission(Manifest.permission.KILL_BACKGROUND_PROCESSES) !=
                PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.KILL_BACKGROUND_PROCESSES},
                    PERMISSIONS_REQUEST_CODE);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void allowExternalStorageReadWrite(Activity activity, int PERMISSIONS_REQUEST_CODE) {
        // The missing permissions are requested in a single call, so only one request is
        // pending at a time under the given request code.
        if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            // Read is missing, so both are asked for, even if write alone was already granted.
            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSIONS_REQUEST_CODE);
        } else if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            // Read is already held, so only write is still needed; with both granted the method
            // requests nothing.
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSIONS_REQUEST_CODE);
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isGalleryAllowed(Activity activity, int PERMISSIONS_REQUEST_CODE) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        return (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isAudioRecordAllowed(Activity activity) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        return activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Unlike the camera and storage helpers, this asks without checking the current state first;
     * the answer still comes back through onRequestPermissionsResult under the given code.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void recordAudio(Activity activity, int PERMISSIONS_REQUEST_CODE) {
        activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                PERMISSIONS_REQUEST_CODE);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void getAllRequiredPermissions(Activity activity, int PERMISSIONS_REQUEST_CODE) {
        // Asks for audio, camera and both storage permissions in one request under a single code,
        // so the callback receives all four results together in the order listed here.
        activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                PERMISSIONS_REQUEST_CODE);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void readLocation(Activity activity, int PERMISSIONS_REQUEST_CODE) {
        activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                PERMISSIONS_REQUEST_CODE);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isReadLocationAllowed(Activity activity, int PERMISSIONS_REQUEST_CODE) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        // Needs both fine and coarse location, the same pair that readLocation asks for; either
        // one missing yields false.
        return activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;


    }


    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isBlueToothAllowed(Activity activity, int PERMISSIONS_REQUEST_CODE) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        // Needs both BLUETOOTH and BLUETOOTH_ADMIN, the two that requestBlueTooth asks for.
        return activity.checkSelfPermission(Manifest.permission.BLUETOOTH)
                == PackageManager.PERMISSION_GRANTED &&
                activity.checkSelfPermission(Manifest.permission.BLUETOOTH_ADMIN)
                        == PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void requestBlueTooth(Activity activity, int PERMISSIONS_REQUEST_CODE) {
        activity.requestPermissions(new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN},
                PERMISSIONS_REQUEST_CODE);
    }
}
