/*
 * JUnit tests, run under Robolectric, for Scraper's static page parsers. Each test builds a small
 * HTML snippet inline and wraps it into the app's Document with doc. The tests check the return
 * value, how many items land in the list and their fields. They cover rows missing a required
 * part, which are skipped, alternative page layouts, entity decoding and null documents.
 */
package com.jalsavik.scrape;

import static org.junit.Assert.*;

import app.html.dom.Document;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScraperTest {

    /**
     * Parsed without a base URI, so hrefs are read back as written in the snippet.
     */
    private static Document doc(String html) {
        return new Document(Jsoup.parse(html));
    }

    /** A parsed video's fields, joined by "|". */
    private static String video(Object item) {
        MVItem m = (MVItem) item;
        // Null fields print as "null", so each expected string also shows which fields the parser
        // set.
        return m.title + "|" + m.videoUrl + "|" + m.imageUrl + "|" + m.artistName + "|" + m.artistUrl + "|" + m.info;
    }

    private static void nav(Object o, String title, String url) {
        NavItem n = (NavItem) o;
        assertEquals(title, n.title);
        assertEquals(url, n.url);
    }

    @Test
    public void navigationParsers() {
        // Four links, one of them not numeric, give 3; a numbered link outside a page-nav block
        // gives 0.
        assertEquals(3, Scraper.getPageCount(doc(
                "<div class=\"page-nav\"><a>1</a><a>next</a><a>3</a><a>2</a></div>")));
        assertEquals(0, Scraper.getPageCount(doc("<a>5</a>")));

        List lst = new ArrayList();
        // A null document returns false and adds nothing, as the later size of 2 confirms.
        assertFalse(Scraper.loadSideNav(lst, null));
        // Only the first link in each li counts, its href is trimmed, and an li with no link is
        // skipped.
        assertTrue(Scraper.loadSideNav(lst, doc("<div class=\"side_nav\"><ul>"
                + "<li><a href=\" /c/1 \">C1</a><a href=\"/x\">X</a></li><li>no</li>"
                + "<li><a href=\"/c/2\">C2</a></li></ul></div>")));
        assertEquals(2, lst.size());
        nav(lst.get(0), "C1", "/c/1");
        nav(lst.get(1), "C2", "/c/2");

        lst = new ArrayList();
        // The nav url comes from the link's name attribute, not its href. The Java string holds
        // R&amp;amp;B, which jsoup's text turns into R&amp;B, so the expected R&B shows the parser
        // decodes entities a second time.
        Scraper.parseGenres(lst, doc("<ul name=\"genre\">"
                + "<li><a name=\"rb\" href=\"/h\">R&amp;amp;B</a></li><li>no</li></ul>"));
        assertEquals(1, lst.size());
        nav(lst.get(0), "R&B", "rb");

        lst = new ArrayList();
        // Of D1 to D4, the li with no link, the empty href and the blank text are skipped, and the
        // remaining two come out in reverse page order.
        Scraper.parseDateList(lst, doc("<ul class=\"date_list\"><li><a href=\"/d/1\">D1</a></li>"
                + "<li>no</li><li><a href=\"\">D2</a></li><li><a href=\"/d/3\"> </a></li>"
                + "<li><a href=\"/d/4\">D4</a></li></ul>"));
        assertEquals(2, lst.size());
        nav(lst.get(0), "D4", "/d/4");
        nav(lst.get(1), "D1", "/d/1");
    }

    @Test
    public void parseVideoListSkipsIncompleteRow() {
        List lst = new ArrayList();
        assertFalse(Scraper.parseVideoList(lst, null));
        String img = "<div class=\"img_border\"><a href=\"/v/1\"><img alt=\"T1\" src=\"i1\"></a></div>";
        // The first li has no info_right and is dropped. The second takes its title from the img
        // alt and its videoUrl from the link, and its info is set to "0" even though the page has
        // no such text.
        assertTrue(Scraper.parseVideoList(lst, doc("<ul class=\"vlist_ul\">"
                + "<li name=\"vlist_li\">" + img + "</li><li name=\"vlist_li\">" + img
                + "<div class=\"info_right\"><h4><a href=\"/a/1\">A1</a></h4></div></li></ul>")));
        assertEquals(1, lst.size());
        assertEquals("T1|/v/1|i1|A1|/a/1|0", video(lst.get(0)));
    }

    @Test
    public void parseMvPageLayouts() {
        String thumb = "<div class=\"thumb thumb_mv\"><a href=\"/v/1\"><img title=\"T1\" src=\"i1\"></a></div>";
        String alt = "<div class=\"mvlist\"><ul><li><span class=\"info\"><strong>a &amp;lt;b&amp;gt;</strong></span>"
                + "<span name=\"videoUrl\">/v/2</span><img src=\"i2\"></li><li><img src=\"i3\"></li></ul></div>";
        List lst = new ArrayList();
        // When a #mvlist block exists, only it is parsed and the mvlist-class block after it is
        // ignored; the first li, which lacks the artist line, is dropped.
        Scraper.parseMvPage(lst, doc("<div id=\"mvlist\"><ul><li>" + thumb + "</li><li>" + thumb
                + "<div class=\"info\"><p class=\"oneline\"><a title=\"A1\" href=\"/a/1\">x</a></p></div></li></ul></div>" + alt));
        assertEquals(1, lst.size());
        assertEquals("T1|/v/1|i1|A1|/a/1|0", video(lst.get(0)));

        lst = new ArrayList();
        // Without #mvlist, the other layout is read: the title comes from the strong text with
        // entities decoded twice, the videoUrl from the span's text, and the artist fields are
        // left empty. An li with only an img is dropped.
        Scraper.parseMvPage(lst, doc(alt));
        assertEquals(1, lst.size());
        assertEquals("a <b>|/v/2|i2|||0", video(lst.get(0)));

        lst = new ArrayList();
        // An empty #mvlist still takes precedence, so nothing is read from the other layout.
        Scraper.parseMvPage(lst, doc("<div id=\"mvlist\"></div>" + alt));
        assertTrue(lst.isEmpty());
    }

    @Test
    public void parseMvListUsesSecondTitle() {
        String row = "<li><div class=\"thumb\"><a title=\"T1\" href=\"/v/1\"><img src=\"i1\"></a></div>"
                + "<div class=\"title\"><a title=\"A1\" href=\"/a/1\">x</a></div>";
        List lst = new ArrayList();
        // The first row has a single title div and is skipped. In the second row, the second title
        // div supplies info, while the title and artist come from the thumb link and the first
        // title link.
        Scraper.parseMvList(lst, doc("<div class=\"mv_list\"><ul>" + row + "</li>"
                + row + "<div class=\"title\">info</div></li></ul></div>"));
        assertEquals(1, lst.size());
        assertEquals("T1|/v/1|i1|A1|/a/1|info", video(lst.get(0)));
    }

    @Test
    public void parseSingersSkipsIncompleteRow() {
        String info = "<div class=\"info\"><div class=\"title\"><a title=\"S\">x</a></div>"
                + "<span>MV收录<a href=\"/mv/1\">12</a></span><span>粉丝总数<a>34</a></span><span>区域：港台</span></div>";
        String good = "<li><span class=\"groupcover\"><a href=\"/s/1\"><img src=\"i1\"></a></span>" + info + "</li>";
        List lst = new ArrayList();
        // The middle li has no groupcover and is dropped. The expected fields show mvCount and
        // mvUrl read from the link after "MV收录", fanCount from the next span's link, and region
        // from the text after "：".
        assertTrue(Scraper.parseSingers(lst, doc("<div class=\"group_list\"><ul>" + good
                + "<li>" + info + "</li>" + good + "</ul></div>")));
        assertEquals(2, lst.size());
        MVItem m = (MVItem) lst.get(1);
        assertEquals("S|/s/1|i1|12|/mv/1|34|港台",
                m.title + "|" + m.url + "|" + m.imageUrl + "|" + m.mvCount + "|" + m.mvUrl + "|" + m.fanCount + "|" + m.region);
    }

    @Test
    public void parsePlayListThumbBlocks() {
        List lst = new ArrayList();
        assertFalse(Scraper.parsePlayList(lst, null));
        // In the first li, the thumb_pl block gives the item, not the plain thumb before it. An li
        // with no thumb class is skipped, and a lone plain thumb is used.
        assertTrue(Scraper.parsePlayList(lst, doc("<ul id=\"dataList\">"
                + "<li><div class=\"thumb\"><a title=\"X\" href=\"/x\"><img src=\"x\"></a></div>"
                + "<div class=\"thumb thumb_pl\"><a title=\"P1\" href=\"/p/1\"><img src=\"i1\"></a></div></li>"
                + "<li><div class=\"other\"><a title=\"N\" href=\"/n\"><img src=\"n\"></a></div></li>"
                + "<li><div class=\"thumb\"><a title=\"P2\" href=\"/p/2\"><img src=\"i2\"></a></div></li></ul>")));
        assertEquals(2, lst.size());
        MVItem a = (MVItem) lst.get(0), b = (MVItem) lst.get(1);
        assertEquals("P1|/p/1|i1|P2|/p/2|i2",
                a.title + "|" + a.url + "|" + a.imageUrl + "|" + b.title + "|" + b.url + "|" + b.imageUrl);
    }
}
