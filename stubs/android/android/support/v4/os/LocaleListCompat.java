// Stand-in for the support library's LocaleListCompat: the framework LocaleList, so its toString()
// has the framework's form, such as "[it_IT]".
package android.support.v4.os;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListCompat {
    public static LocaleList wrap(LocaleList locales) {
        // Returns the argument itself, not a LocaleListCompat.
        return locales;
    }

    public static LocaleList create(Locale... locales) {
        return new LocaleList(locales);
    }
}
