// Stand-in for the support library's LocaleListCompat: the framework LocaleList, so its toString()
// has the framework's form, such as "[it_IT]".
package unnamed;

import android.os.LocaleList;

import java.util.Locale;

public final class hs {
    public static LocaleList a(LocaleList locales) {
        return locales;
    }

    public static LocaleList a(Locale[] locales) {
        return new LocaleList(locales);
    }
}
