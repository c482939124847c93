/*
 * Mutable holder for one app release record: an integer code, a version string, a must flag and
 * three strings. Each getter returns exactly what its setter stored, with no checks or conversion.
 */
package com.ys.audio.entity;

public class AppVersion {

    /**
     * Stays 0 until setVer_code is called, and nothing here compares it with the version string.
     */
    private int ver_code;
    private String version;
    private boolean isMust;
    private String updateText;
    private String updatePic;
    private String apkUrl;

    public void setVer_code(int ver_code) {
        this.ver_code = ver_code;
    }

    public int getVer_code() {
        return ver_code;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setIsMust(boolean isMust) {
        this.isMust = isMust;
    }

    public boolean getIsMust() {
        return isMust;
    }

    public void setUpdateText(String updateText) {
        this.updateText = updateText;
    }

    public String getUpdateText() {
        return updateText;
    }

    public void setUpdatePic(String updatePic) {
        this.updatePic = updatePic;
    }

    public String getUpdatePic() {
        return updatePic;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getApkUrl() {
        return apkUrl;
    }
}
