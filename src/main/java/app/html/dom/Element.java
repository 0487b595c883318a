/*
 * Wraps one jsoup element and hands text, attribute and HTML reads straight to it, while select
 * turns Selector's matches into an Elements list. Equality follows the identity of the wrapped
 * node, not its content, so wrappers built for the same node by separate queries compare equal.
 */
package app.html.dom;

import app.html.elements.Elements;
import app.html.elements.Selector;

/**
 * An HTML element; hands on to jsoup's element of the same markup.
 */
public class Element implements Cloneable {
    /**
     * Final, so a wrapper always refers to the node it was built with.
     */
    final org.jsoup.nodes.Element node;

    public Element(org.jsoup.nodes.Element node) {
        this.node = node;
    }

    /** The jsoup element behind this one. */
    public final org.jsoup.nodes.Element node() {
        return node;
    }

    public final Elements select(String cssQuery) {
        return new Elements(Selector.select(cssQuery, this));
    }

    public final String text() {
        return node.text();
    }

    public final String attr(String name) {
        return node.attr(name);
    }

    public final String outerHtml() {
        return node.outerHtml();
    }

    @Override
    public final String toString() {
        return outerHtml();
    }

    @Override
    public Element clone() {
        // The node is copied by jsoup, so the copy is never equal to this wrapper, and it is a
        // plain Element even when this is a Document.
        return new Element(node.clone());
    }

    /** Two wrappers of the same jsoup element are equal, so a selection holds it once. */
    @Override
    public final boolean equals(Object o) {
        return o instanceof Element && ((Element) o).node == node;
    }

    @Override
    public final int hashCode() {
        // Identity hash, to agree with equals comparing nodes by ==; two elements with the same
        // markup still hash apart.
        return System.identityHashCode(node);
    }
}
