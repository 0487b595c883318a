/*
 * Wraps a page parsed by jsoup as the root Element, so queries on a page use the same select, text
 * and attr calls as any other element.
 */
package app.html.dom;

import org.jsoup.Jsoup;

import java.io.IOException;
import java.io.InputStream;

/**
 * A parsed page; the root element of its markup.
 */
public final class Document extends Element {
    public Document(org.jsoup.nodes.Document document) {
        super(document);
    }

    /** Parses a page read from the stream; the charset comes from the page itself, else UTF-8. */
    public static Document parse(InputStream in, String baseUri) throws IOException {
        // baseUri lets jsoup resolve relative links, and an IOException from reading the stream
        // goes to the caller.
        return new Document(Jsoup.parse(in, null, baseUri));
    }
}
