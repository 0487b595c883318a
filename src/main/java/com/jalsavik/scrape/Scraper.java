/*
 * Reads parsed HTML pages and turns parts of them into data for the caller: a page count,
 * navigation and genre links as NavItem objects, and videos, singers and playlists as MVItem
 * objects. Each list method locates one container by a CSS query, walks its list items, fills one
 * item per row, appends it to the caller's list and then logs the whole list with
 * android.util.Log. A row lacking an expected part throws while being read and a per-row catch
 * skips it, so one bad row does not stop the rest. The list belongs to the caller and is never
 * cleared here, so entries from earlier calls stay and are logged again.
 */
package com.jalsavik.scrape;

import app.html.dom.Document;
import app.html.dom.Element;
import app.html.elements.Elements;

import android.util.Log;

import java.util.List;

public final class Scraper {

    public static int getPageCount(Document d) {
        // Starts at 0 and only grows, so a page without the navigation block, or with no numeric
        // links, reports 0 pages.
        int nPages = 0;
        try {
            // Only the first matching navigation block is read.
            Elements elements = d.select("div[class=page-nav]");

            if (elements.size() > 0) {
                // the highest page number among the navigation links
                for (Element element : (Iterable<Element>) elements.elementAt(0).select("a")) {
                    try {
                        // Link text that is not a whole number throws NumberFormatException and
                        // only that link is skipped; for links reading 1, 2, 3 and one non-numeric
                        // link the result is 3.
                        int n = Integer.parseInt(element.text().trim());

                        if (n > 0 && nPages < n)
                            nPages = n;
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        catch (Exception e) {
            // Any failure outside the per-link catch, such as a null document, resets the count to
            // 0.
            nPages = 0;
            e.printStackTrace();
        }
        return nPages;
    }

    // Turns a site-relative link into an absolute one.
    private static String absoluteUrl(String url) {
        // A link already starting with http, which also covers https, is returned unchanged;
        // otherwise the fixed site prefix is put in front, adding a slash only when the link lacks
        // one, so "/a" and "a" both become the prefix followed by "/a".
        if (!url.startsWith("http")) {
            if (url.startsWith("/"))
                url = "http://www.yinyuetai.com" + url;
            else
                url = "http://www.yinyuetai.com/" + url;
        }
        return url;
    }

    private static void logNavItems(List lst) {
        for(NavItem item : (List<NavItem>)lst) {
            // The list must hold only NavItem objects; the unchecked cast makes any other element
            // type fail here with ClassCastException.
            Log.i("MMV", " CLASS [" + item.title + "] [" + item.url + "]");
        }
    }

    private static void logVideos(List lst) {
        for(MVItem item : (List<MVItem>)lst) {
            Log.i("MMV", "MV [" + item.title + "]");
        }
    }


    public static boolean loadSideNav(List lst, Document htmlDoc) {
        // Returns false only for a null document; a page without the side navigation still returns
        // true and adds nothing.
        if (htmlDoc == null)
            return false;
        Elements elements = htmlDoc.select("div[class=side_nav]");
        if (elements.size() > 0) {
            for (Element element : (Iterable<Element>) elements.elementAt(0).select("li")) {
                Elements elAs = element.select("a");

                // List items without a link are left out rather than added with empty fields.
                if (elAs.size() > 0) {
                    NavItem item = new NavItem();
                    item.title = elAs.elementAt(0).text().trim();
                    // The href is kept as written, relative or absolute; absoluteUrl is not
                    // applied to stored links.
                    item.url = elAs.elementAt(0).attr("href").trim();
                    lst.add(item);
                }
            }
        }
        logNavItems(lst);

        return true;
    }

     public static boolean parseGenres(List lst, Document htmlDoc) {
        if (htmlDoc == null)
            return false;

         Elements elGn = htmlDoc.select("ul[name=genre]");
         if (elGn.size() > 0) {
             for (Element el : (Iterable<Element>) elGn.elementAt(0).select("li")) {
                 Elements elAs = el.select("a");

                 if (elAs.size() > 0) {
                     NavItem item = new NavItem();
                     // Every literal "amp;" is removed, so a doubly escaped "&amp;" left in the
                     // text becomes "&".
                     item.title = elAs.elementAt(0).text().trim().replace("amp;","");
                     // The genre key is read from the link's name attribute instead of its href.
                     item.url = elAs.elementAt(0).attr("name").trim();
                     lst.add(item);
                 }
             }
         }
        logNavItems(lst);

        return true;
    }

    public static boolean parseDateList(List lst, Document htmlDoc) {
        try {
            // A null document throws here; the outer catch swallows it, and the method still logs
            // and returns true.
            Elements dateElements = htmlDoc.select("ul[class=date_list]");
            if (dateElements.size() > 0) {
                Element dateElement = dateElements.elementAt(0);
                Elements dateLIs = dateElement.select("li");

                for (Element div : (Iterable<Element>) dateLIs) {

                    try {
                        NavItem item = new NavItem();
                        // elementAt(0) on a row without a link throws, and the row's catch skips
                        // that row.
                        item.title = div.select("a").elementAt(0).text().trim();
                        item.url = div.select("a").elementAt(0).attr("href").trim();
                        // Rows with an empty title or link are dropped; continue inside the try
                        // moves straight to the next row.
                        if (item.title.length() == 0 || item.url.length() == 0)
                            continue;
                        // inserted at the front, so the list ends up in reverse page order
                        lst.add(0, item);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        logNavItems(lst);

        return true;
    }

    public static boolean parseVideoList(List lst, Document htmlDoc) {

        try {
            // Only the first matching list is read, and within it only items whose name is
            // vlist_li.
            Elements tables = htmlDoc.select("ul[class=vlist_ul]");
            if (tables.size() > 0) {
                Element table = tables.elementAt(0);
                Elements trs = table.select("li[name=vlist_li]");

                for (Element tr : (Iterable<Element>) trs) {

                    try {
                        MVItem item = new MVItem();
                        // Title and image come from the same img, its alt and src, and the link
                        // from the first anchor in the same bordered block.
                        item.title = tr.select("div[class=img_border]").elementAt(0).select("img").elementAt(0).attr("alt").trim();
                        item.videoUrl = tr.select("div[class=img_border]").elementAt(0).select("a").elementAt(0).attr("href").trim();
                        item.imageUrl = tr.select("div[class=img_border]").elementAt(0).select("img").elementAt(0).attr("src").trim();
                        item.artistName = tr.select("div[class=info_right]").elementAt(0).select("h4").elementAt(0).select("a").elementAt(0).text().trim();
                        item.artistUrl = tr.select("div[class=info_right]").elementAt(0).select("h4").elementAt(0).select("a").elementAt(0).attr("href").trim();
                        // info is fixed at "0" for this layout.
                        item.info = "0";

                        if (item.title.length() == 0 || item.videoUrl.length() == 0)
                            continue;
                        lst.add(item);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // A failure outside the row loop, such as a null document, returns false and skips
            // logging, unlike parseDateList and parseMvPage, which return true in that case.
            return false;
        }

        logVideos(lst);

        return true;
    }

    public static boolean parseMvPage(List lst, Document htmlDoc) {

        try {
            // The id-based list is tried first; the class-based layout is read only when no
            // element has that id, never both.
            Elements list = htmlDoc.select("div[id=mvlist]");
            if (list.size() > 0) {
                Element ul = list.elementAt(0);
                Elements liLst = ul.select("li");

                for (Element li : (Iterable<Element>) liLst) {

                    try {
                        MVItem item = new MVItem();
                        // The class attribute must equal "thumb thumb_mv" as a whole, since CSS
                        // attribute equality compares the full value, so the same classes in
                        // another order would not match.
                        item.title = li.select("div[class=thumb thumb_mv]").elementAt(0).select("img").elementAt(0).attr("title").trim();
                        item.videoUrl = li.select("div[class=thumb thumb_mv]").elementAt(0).select("a").elementAt(0).attr("href").trim();
                        item.imageUrl = li.select("div[class=thumb thumb_mv]").elementAt(0).select("img").elementAt(0).attr("src").trim();
                        // The artist name comes from the link's title attribute, not its text.
                        item.artistName = li.select("div[class=info]").elementAt(0).select("p[class=oneline]").elementAt(0).select("a").elementAt(0).attr("title").trim();
                        item.artistUrl = li.select("div[class=info]").elementAt(0).select("p[class=oneline]").elementAt(0).select("a").elementAt(0).attr("href").trim();
                        item.info = "0";

                        if (item.title.length() == 0 || item.videoUrl.length() == 0)
                            continue;
                        lst.add(item);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            } else {
                // alternative page layout without artist links
                Elements altList = htmlDoc.select("div[class=mvlist]");
                if (altList.size() > 0) {
                    Element ul = altList.elementAt(0);
                    Elements liLst = ul.select("li");

                    for (Element li : (Iterable<Element>) liLst) {

                        try {
                            MVItem item = new MVItem();
                            // Only &lt; and &gt; are turned back into angle brackets; any other
                            // entity left in the title stays as it is.
                            item.title = li.select("span[class=info]").elementAt(0).select("strong").elementAt(0).text().trim().replace("&lt;","<").replace("&gt;",">");
                            item.videoUrl = li.select("span[name=videoUrl]").elementAt(0).text().trim();
                            item.imageUrl = li.select("img").elementAt(0).select("img").elementAt(0).attr("src").trim();
                            // This layout has no artist link, so both artist fields are set to
                            // empty strings rather than left null.
                            item.artistName = "";
                            item.artistUrl = "";
                            item.info = "0";

                            if (item.title.length() == 0 || item.videoUrl.length() == 0)
                                continue;
                            lst.add(item);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                }
            }
        } catch (Exception ex) {
            // Errors outside the rows are printed and ignored; this method returns true in every
            // case.
            ex.printStackTrace();
        }

        logVideos(lst);

        return true;
    }

    /**
     * Returns nothing, so a caller can tell a failed parse from an empty page only by the list's
     * size.
     */
    public static void parseMvList(List lst, Document htmlDoc) {

        try {
            Elements tables = htmlDoc.select("div[class=mv_list]");
            if (tables.size() > 0) {
                Element table = tables.elementAt(0);
                Elements trs = table.select("li");

                for (Element tr : (Iterable<Element>) trs) {

                    try {
                        MVItem item = new MVItem();
                        item.title = tr.select("div[class=thumb]").elementAt(0).select("a").elementAt(0).attr("title").trim();
                        item.videoUrl = tr.select("div[class=thumb]").elementAt(0).select("a").elementAt(0).attr("href").trim();
                        item.imageUrl = tr.select("div[class=thumb]").elementAt(0).select("img").elementAt(0).attr("src").trim();
                        item.artistName = tr.select("div[class=title]").elementAt(0).select("a").elementAt(0).attr("title").trim();
                        item.artistUrl = tr.select("div[class=title]").elementAt(0).select("a").elementAt(0).attr("href").trim();
                        // info is the text of the second title block; a row with only one title
                        // block throws here and is skipped even though its other fields were
                        // already read.
                        item.info = tr.select("div[class=title]").elementAt(1).text().trim();
                        if (item.title.length() == 0 || item.videoUrl.length() == 0)
                            continue;
                        lst.add(item);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        logVideos(lst);
    }


    public static boolean parseSingers(List lst, Document htmlDoc) {

        try {
            Elements group = htmlDoc.select("div[class=group_list]");
            // Elements.select runs the query from every group_list block and drops duplicates, so
            // items from all blocks are collected block by block.
            Elements richs = group.select("li");

            // Each row has its own catch, so a row missing a field is skipped and the rows after it
            // are still read.
            for (Element li : (Iterable<Element>) richs) {
                try {
                    Elements divs = li.select("div[class=info]");
                    // Items without an info block are passed over without raising an exception.
                    if (divs.size() != 0) {
                        MVItem item = new MVItem();
                        item.title = divs.elementAt(0).select("div[class=title]").elementAt(0).select("a").elementAt(0).attr("title").trim();
                        // The cover link and image are read from the whole item, not from the info
                        // block.
                        item.url = li.select("span[class=groupcover]").select("a").elementAt(0).attr("href").trim();
                        item.imageUrl = li.select("span[class=groupcover]").select("img").elementAt(0).attr("src").trim();

                        // each span holds one labelled detail
                        for (Element span : (Iterable<Element>) divs.elementAt(0).select("span")) {
                            // The three label tests form one if-else chain, so each span fills at
                            // most one field, and a field whose label never appears stays null.
                            String s = span.toString();

                            if (s.contains("MV\u6536\u5f55")) {
                                item.mvCount = span.select("a").elementAt(0).text().trim();
                                item.mvUrl = span.select("a").elementAt(0).attr("href").trim();
                            }
                            else if (s.contains("\u7c89\u4e1d\u603b\u6570")) {
                                item.fanCount = span.select("a").elementAt(0).text().trim();
                            }
                            else if (s.contains("\u533a\u57df\uff1a")) {
                                String r = span.text().trim();
                                // The label is three characters long, so adding 3 to its index
                                // starts the value right after it; with the label at index 0 the
                                // value is substring(3).
                                item.region = r.substring(r.indexOf("\u533a\u57df\uff1a") + 3);
                            }
                        }
                        lst.add(item);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Both links pass through absoluteUrl only for the log; the stored items keep their links
        // as found.
        Log.i("MMV", "singerLst.size = " + lst.size());
        for (MVItem item : (List<MVItem>)lst) {
            Log.i("MMV", "SINGER [" + item.title + "]");
            Log.i("MMV", "       [" + absoluteUrl(item.url) + "]");
            Log.i("MMV", "       [" + item.imageUrl + "]");
            Log.i("MMV", "       [" + item.mvCount + "]");
            Log.i("MMV", "       [" + absoluteUrl(item.mvUrl) + "]");
            Log.i("MMV", "       [" + item.fanCount + "]");
            Log.i("MMV", "       [" + item.region + "]");
        }

        return true;
    }

    public static boolean parsePlayList(List lst, Document htmlDoc) {
        try {

            Elements tables = htmlDoc.select("ul[id=dataList]");
            if (tables.size() > 0) {
                Element table = tables.elementAt(0);
                Elements trs = table.select("li");

                for (Element tr : (Iterable<Element>) trs) {

                    try {
                        MVItem item = new MVItem();
                        // The thumbnail block is looked up under the exact class "thumb thumb_pl"
                        // first and plain "thumb" second; a row with neither is skipped.
                        Elements divs = tr.select("div[class=thumb thumb_pl]");
                        if (divs.size() == 0)
                            divs = tr.select("div[class=thumb]");
                        if (divs.size() == 0)
                            continue;
                        item.title = divs.elementAt(0).select("a").elementAt(0).attr("title").trim();
                        item.url = divs.elementAt(0).select("a").elementAt(0).attr("href").trim();
                        item.imageUrl = divs.elementAt(0).select("img").elementAt(0).attr("src").trim();
                        // Here the link goes into url rather than videoUrl, and a row is kept only
                        // with a non-empty title and url.
                        if (item.title.length() == 0 || item.url.length() == 0)
                            continue;
                        lst.add(item);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // A failure outside the rows, such as a null document, returns false before anything
            // is logged.
            return false;
        }

        for (MVItem item : (List<MVItem>)lst) {
            Log.i("MMV", "PLAY LIST [" + item.title + "] [" + item.url + "]");
        }

        return true;
    }

}
