/*
 * Persists per-user settings in a private SharedPreferences file. The group-notification flag and
 * last-message time are read once into fields at construction and written through on every setter,
 * while the FCM token is read from and written to the file on each call.
 */
package zalvovo.xmpp.application;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.Date;

public class UserSettings {

    // ---------------------------------------------------------------------------------------------
    // Private constant
    // ---------------------------------------------------------------------------------------------

    private static final String TAG = UserSettings.class.getSimpleName();
    /**
     * Used as the preferences file name, so renaming the class points to a new file and previously
     * saved values are no longer found.
     */
    private static final String NAME = UserSettings.class.getSimpleName();

    private final String ENABLE_GROUP_NOTIFICATION = "enableGroupNotifications";
    private final String LAST_MESSAGE_RECEIVED_TIME = "lastMessageReceivedTime";
    private final String FCM_TOKEN = "fcmToken";

    // ---------------------------------------------------------------------------------------------
    // Private varialbles
    // ---------------------------------------------------------------------------------------------

    private Application application;

    private boolean enableGroupNotifications;
    private Date lastMessageReceivedTime;

    public UserSettings(Application application) {
        this.application = application;
        load();
    }

    private SharedPreferences getSharedPrefs() {
        return application.getSharedPreferences(NAME, Activity.MODE_PRIVATE);
    }

    private void load() {
        enableGroupNotifications = getSharedPrefs().getBoolean(ENABLE_GROUP_NOTIFICATION, true);
        // With no saved value the default is the moment of this load, so a fresh install reports
        // the last message as received now rather than at epoch zero.
        lastMessageReceivedTime = new Date(getSharedPrefs().getLong(LAST_MESSAGE_RECEIVED_TIME, System.currentTimeMillis()));
    }

    public boolean isEnableGroupNotifications() {
        return enableGroupNotifications;
    }

    public void setEnableGroupNotifications(boolean enableGroupNotifications) {
        this.enableGroupNotifications = enableGroupNotifications;
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // this returns without waiting for the disk.
        getSharedPrefs().edit().putBoolean(ENABLE_GROUP_NOTIFICATION, enableGroupNotifications).apply();
        Log.d(TAG, "setEnableGroupNotifications: " + enableGroupNotifications);
    }

    public Date getLastMessageReceivedTime() {
        return lastMessageReceivedTime;
    }

    public void setLastMessageReceivedTime(@NonNull Date lastMessageReceivedTime) {
        this.lastMessageReceivedTime = lastMessageReceivedTime;
        getSharedPrefs().edit().putLong(LAST_MESSAGE_RECEIVED_TIME, lastMessageReceivedTime.getTime()).apply();
    }

    public String getFcmToken() {
        // Empty string when no token was ever saved.
        return getSharedPrefs().getString(FCM_TOKEN, "");
    }

    public void setFcmToken(String token) {
        getSharedPrefs().edit().putString(FCM_TOKEN, token).apply();
    }

    public void clearAll() {
        // Drops every key in the file, the token included; a UserSettings built afterwards falls
        // back to the defaults in load.
        getSharedPrefs().edit().clear().apply();
    }

}
