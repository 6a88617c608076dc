package com.jalronix.chuxing.updatelib.model;

/**
 * 版本更新信息，即 Config.getUpdate 的应答：
 * {"versionCode": int, "versionName": String, "apkUrl": String, "fileLength": long, "updateLog": String}
 */
public class UpdateInfo {

    private int versionCode;
    private String versionName;
    private String apkUrl;
    private long fileLength;
    private String updateLog;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public long getFileLength() {
        return fileLength;
    }

    public String getUpdateLog() {
        return updateLog;
    }
}
