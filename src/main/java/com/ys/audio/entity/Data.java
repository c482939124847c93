/*
 * Groups the banner list, the news list and one AppVersion into a single object. The lists are
 * stored by reference, so changes made through a getter's result also show up in this object.
 */
package com.ys.audio.entity;

import java.util.List;

public class Data {

    private List<TopBanner> topBanner;
    private List<SystemNews> systemNews;
    private AppVersion appVersion;

    public void setTopBanner(List<TopBanner> topBanner) {
        this.topBanner = topBanner;
    }

    public List<TopBanner> getTopBanner() {
        return topBanner;
    }

    public void setSystemNews(List<SystemNews> systemNews) {
        this.systemNews = systemNews;
    }

    public List<SystemNews> getSystemNews() {
        return systemNews;
    }

    public void setAppVersion(AppVersion appVersion) {
        this.appVersion = appVersion;
    }

    public AppVersion getAppVersion() {
        return appVersion;
    }
}
