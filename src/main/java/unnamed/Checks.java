/*
 * Null checks that throw NullPointerException and otherwise return the argument, so they can be
 * used inline; requireNonNull carries the caller's message.
 */
package unnamed;

public final class Checks {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }

    public static <T> T requireNonNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
