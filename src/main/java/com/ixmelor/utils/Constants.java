package com.ixmelor.utils;

/**
 * all the shared constants that we will use across our application
 */
public interface Constants {
    String PREF_IS_REGISTER_DONE = "is_done";
    String PREF_IS_VERIFICATION_DONE = "verify_done";
    String PREF_IS_VERIFIED = "is_verified";
    String PREF_FULL_NAME = "fullName";
    String PREF_EMAIL = "email";
    String PREF_WALLPAPER_NAME = "wallpaper";
    String PREF_BACKUP_FREQ_NAME = "backUpFrequency";

    /**
     * Backup frequency values stored under PREF_BACKUP_FREQ_NAME. Prefs falls back to 2
     * (BACKUP8HR) when nothing is stored.
     */
    int BACKUP1HR = 1;
    int BACKUP8HR = 2;
    int BACKUPDAILY = 3;
    int BACKUPWEEKLY = 4;
    int BACKUPMONTHLY = 5;
}
