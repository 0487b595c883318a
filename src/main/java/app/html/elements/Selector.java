/*
 * Runs a CSS query through jsoup on the root's node and wraps each match in a new Element.
 */
package app.html.elements;

import app.html.dom.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * CSS selector queries, run by jsoup.
 */
public final class Selector {
    private Selector() {
    }

    /** The elements under root (root included) that match the query, in document order. */
    public static List select(String query, Element root) {
        List result = new ArrayList();
        // Each call makes fresh wrappers, but they still equal earlier wrappers of the same node,
        // because Element compares nodes.
        for (org.jsoup.nodes.Element el : root.node().select(query))
            result.add(new Element(el));
        return result;
    }
}
