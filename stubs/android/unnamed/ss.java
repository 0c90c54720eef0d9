// Stand-in for Play services' precondition check.
package unnamed;

public final class ss {
    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
