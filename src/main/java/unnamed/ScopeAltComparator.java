/*
 * Orders Scope objects by scopeUri in String natural order; a non-Scope argument throws
 * ClassCastException, and a null scopeUri throws NullPointerException.
 */
package unnamed;

import com.google.android.gms.common.api.Scope;

import java.util.Comparator;

public final class ScopeAltComparator implements Comparator {

    @Override
    public final int compare(Object first, Object second) {
        Scope scope1 = (Scope) first;
        Scope scope2 = (Scope) second;
        return scope1.scopeUri.compareTo(scope2.scopeUri);
    }
}
