/*
 * Holds one navigation entry as a title and a link string.
 */
package com.jalsavik.scrape;

public final class NavItem {
    public String title;
    public String url;
}
