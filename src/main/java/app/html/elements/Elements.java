/*
 * Holds an ordered list of document elements and exposes it as a raw java.util.List by forwarding
 * nearly every call to one inner list, casting to Element where an element is added, set or read
 * by index. select runs a CSS query from each element in turn through Selector and gathers the
 * matches into one new list with duplicates removed. clone builds a new list of each element's
 * clone, and toString joins each element's outerHtml with newlines. Which constructor is used
 * decides whether the inner list is a fresh copy or the caller's own list.
 */
package app.html.elements;

import app.html.util.Validate;
import app.html.dom.Element;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;

/**
 List of {@link Element Elements}, with methods to act on every element in the list.
 <p>
 To get {@code Elements}, use the {@link Element#select(String)} method.
 </p>
*/
public final class Elements implements Cloneable, List {
    /**
     * Backing list that every List method forwards to.
     */
    private List elements;

    public Elements() {
        this.elements = new ArrayList();
    }

    /**
     * Copies the collection into a new ArrayList in its iteration order; select uses this to turn
     * its de-duplicated set back into a list.
     */
    private Elements(Collection elements) {
        this.elements = new ArrayList(elements);
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes made through either
     * reference are seen by the other.
     */
    public Elements(List elements) {
        this.elements = elements;
    }

    /**
     Gets the first element, or null if there are none.
     * @return the first element, or null.
     */
    public final Element first() {
        return this.elements.isEmpty() ? null : (Element)this.elements.get(0);
    }

    public final Element elementAt(int i) {
        return (Element)this.elements.get(i);
    }

    public final Elements select(String cssQuery) {
        Validate.notNull(cssQuery);
        Validate.notNull(this);

        // A LinkedHashSet drops an element matched from two starting elements while keeping
        // first-found order; for example matches [a, b] then [b, c] give [a, b, c].
        LinkedHashSet elements = new LinkedHashSet();

        Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            Element element = (Element)iterator.next();
            elements.addAll(Selector.select(cssQuery, element));
        }

        return new Elements(elements);
    }

    public final boolean addElement(Element object) {
        return this.elements.add(object);
    }

    /**
     * Casts before adding, so a non-Element argument fails with ClassCastException before the
     * inner list is touched.
     */
    public final void add(int i, Object object) {
        this.elements.add(i, (Element)object);
    }

    public final boolean add(Object object) {
        return addElement((Element)object);
    }

    public final boolean addAll(int i, Collection collection) {
        return this.elements.addAll(i, collection);
    }

    public final boolean addAll(Collection collection) {
        return this.elements.addAll(collection);
    }

    public final void clear() {
        this.elements.clear();
    }

    public final Object clone() {
        List clone = new ArrayList();

        Element element;
        // The update clause runs after the body has read the next element, so each element is
        // cloned once and the new list holds copies, not the same elements.
        for(Iterator iterator = this.elements.iterator(); iterator.hasNext(); clone.add(element.clone())) {
            element = (Element)iterator.next();
        }

        return new Elements(clone);
    }

    public final boolean contains(Object object) {
        return this.elements.contains(object);
    }

    public final boolean containsAll(Collection collection) {
        return this.elements.containsAll(collection);
    }

    /**
     * Compares the inner list with the argument, so an Elements equals any List holding equal
     * elements in the same order, including another Elements.
     */
    public final boolean equals(Object object) {
        return this.elements.equals(object);
    }

    public final Object get(int i) {
        return elementAt(i);
    }

    public final int hashCode() {
        return this.elements.hashCode();
    }

    public final int indexOf(Object object) {
        return this.elements.indexOf(object);
    }

    public final boolean isEmpty() {
        return this.elements.isEmpty();
    }

    public final Iterator iterator() {
        return this.elements.iterator();
    }

    public final int lastIndexOf(Object object) {
        return this.elements.lastIndexOf(object);
    }

    public final ListIterator listIterator() {
        return this.elements.listIterator();
    }

    public final ListIterator listIterator(int i) {
        return this.elements.listIterator(i);
    }

    public final Object remove(int i) {
        return this.elements.remove(i);
    }

    public final boolean remove(Object object) {
        return this.elements.remove(object);
    }

    public final boolean removeAll(Collection collection) {
        return this.elements.removeAll(collection);
    }

    public final boolean retainAll(Collection collection) {
        return this.elements.retainAll(collection);
    }

    public final Object set(int i, Object object) {
        return this.elements.set(i, (Element)object);
    }

    public final int size() {
        return this.elements.size();
    }

    public final List subList(int fromIndex, int toIndex) {
        return this.elements.subList(fromIndex, toIndex);
    }

    public final Object[] toArray() {
        return this.elements.toArray();
    }

    public final Object[] toArray(Object[] array) {
        return this.elements.toArray(array);
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder();
        Iterator iterator = this.elements.iterator();

        while(iterator.hasNext()) {
            Element element = (Element)iterator.next();
            // The newline goes only between elements, so one element gives its HTML with no
            // separator and an empty list gives an empty string.
            if(builder.length() != 0) {
                builder.append("\n");
            }
            builder.append(element.outerHtml());
        }

        return builder.toString();
    }
}
