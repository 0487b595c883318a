/*
 * Plain mutable holder, with every field kept as a string (version code and enforce too) and unset
 * ones left null.
 */
package com.jalsavik.scrape;

/**
 * The upgrade description read from upgrade.xml.
 */
public final class UpgradeInfo {
    public String name;
    public String versionName;
    public String versionCode;
    public String packageName;
    public String downloadUrl;
    public String enforce;
    public String desc;
}
