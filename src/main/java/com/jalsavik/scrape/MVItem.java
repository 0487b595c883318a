/*
 * Plain mutable record with public fields. Fields a page does not give stay null, and counts are
 * kept as strings.
 */
package com.jalsavik.scrape;

/**
 * One scraped entry: a video, a singer or a playlist. Scraper fills the fields its page has.
 */
public final class MVItem {
    public String title;
    public String url;
    public String imageUrl;
    public String videoUrl;
    public String artistName;
    public String artistUrl;
    public String info;
    public String mvCount;
    public String mvUrl;
    public String fanCount;
    public String region;
}
