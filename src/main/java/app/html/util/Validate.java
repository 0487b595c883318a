/*
 * Static argument checks that stop a null with IllegalArgumentException before it goes further.
 */
package app.html.util;

/**
 * Argument checks.
 */
public final class Validate {
    private Validate() {
    }

    public static void notNull(Object obj) {
        if (obj == null)
            throw new IllegalArgumentException("Object must not be null");
    }
}
