/*
 * Static guards that throw IllegalArgumentException naming the argument, e.g. name "url" gives
 * "url may not be null".
 */
package net.util;

public final class ArgumentChecks {

    private ArgumentChecks() {
    }

    public static void checkNotNull(final Object argument, final String name) {
        if (argument == null) {
            throw new IllegalArgumentException(name + " may not be null");
        }
    }

    public static void checkNotEmpty(final CharSequence argument, final String name) {
        // Null is checked first, so a null argument reports "may not be null" and the length call
        // below cannot fail.
        checkNotNull(argument, name);
        if (argument.length() == 0) {
            throw new IllegalArgumentException(name + " may not be empty");
        }
    }
}
