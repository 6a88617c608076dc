/*
 * Holds string key names for preference entries: a user id, the latest version's code, APK URL and
 * file length, and an ignored version's code, count and timestamp.
 */
package com.jalronix.chuxing.updatelib.constant;

/**
 * sharedPreference key
 */
public class KEY {

    public static final String UID = "uid";

    /**
     * The stored key text differs from the constant's name; changing it would stop reads of values
     * already saved under it.
     */
    public static final String LATEST_VERSION_CODE = "lastest_version_code";
    public static final String LATEST_APK_URL = "latest_apk_url";
    public static final String APK_FILE_LENGTH = "apk_file_length";

    public static final String IGNORE_VERSION_CODE = "ignore_version_code";
    public static final String IGNORE_VERSION_TIMES = "ignore_version_times";
    public static final String IGNORE_VERSION_TIMESTAMP = "ignore_version_timestamp";

}
