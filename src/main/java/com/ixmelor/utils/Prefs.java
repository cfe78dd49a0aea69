/*
 * Wraps the private SharedPreferences file "beet_prefs" with typed getters and setters for
 * registration and verification flags, name, email, wallpaper path and backup frequency, all keyed
 * by Constants. getPrefs must run before any instance method, because it is what assigns the
 * static prefs field. Each call reassigns that field from the given context and returns the same
 * lazily created singleton. Setters use apply, so the new value can be read back at once while the
 * disk write finishes in the background.
 */
package com.ixmelor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * stores all the necessary app information needed at run time
 */
public class Prefs {
    /**
     * Static and shared by the singleton. It is null until the first getPrefs call.
     */
    private static SharedPreferences prefs;

    private Prefs() {

    }
    public static Prefs getPrefs(Context context){
        prefs = context.getSharedPreferences("beet_prefs", context.MODE_PRIVATE);

        return PrefsHelper.ourInstance;
    }

    private static class PrefsHelper {
        /**
         * The holder class delays creating the instance until its first use, and JVM class
         * initialization makes that creation happen once.
         */
        private static final Prefs ourInstance = new Prefs();
    }

    public void setIsRegisterDone(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(Constants.PREF_IS_REGISTER_DONE, value);
        editor.apply();
    }
    public boolean isRegisterDone() {
        // Each boolean flag reads as false until it is set, and again after clearAll.
        return prefs.getBoolean(Constants.PREF_IS_REGISTER_DONE, Boolean.FALSE);
    }

    public void setIsVerifyDone(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(Constants.PREF_IS_VERIFICATION_DONE, value);
        editor.apply();
    }
    public boolean isVerifyDone() {
        return prefs.getBoolean(Constants.PREF_IS_VERIFICATION_DONE, Boolean.FALSE);
    }

    public void setIsVerified(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(Constants.PREF_IS_VERIFIED, value);
        editor.apply();
    }
    public boolean isVerified() {
        return prefs.getBoolean(Constants.PREF_IS_VERIFIED, Boolean.FALSE);
    }

    public void setEmail(String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Constants.PREF_EMAIL, value);
        editor.apply();
    }
    public String getEmail() {
        // String values read as null until they are set.
        return prefs.getString(Constants.PREF_EMAIL, null);
    }

    public void setFullName(String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Constants.PREF_FULL_NAME, value);
        editor.apply();
    }
    public String getFullName() {
        return prefs.getString(Constants.PREF_FULL_NAME, null);
    }

    public void setWallpaperPath(String path) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Constants.PREF_WALLPAPER_NAME, path);
        editor.apply();
    }
    public String getWallpaperPath() {
        return prefs.getString(Constants.PREF_WALLPAPER_NAME, null);
    }

    public void setBackUpFrequency(int freq) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(Constants.PREF_BACKUP_FREQ_NAME, freq);
        editor.apply();
    }
    public int getBackUpFrequency() {
        // Defaults to 2, the value of Constants.BACKUP8HR.
        return prefs.getInt(Constants.PREF_BACKUP_FREQ_NAME, 2);
    }

    public void clearAll(){
        SharedPreferences preferences = prefs;
        // Removes every key in the file, not only those listed here.
        preferences.edit().clear().apply();
    }
}
