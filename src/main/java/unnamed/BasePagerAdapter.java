/*
 * Contract for a set of pages; ShareFragment calls instantiateItem once for each position from 0
 * to getCount() minus one, so every page is built at once.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Pages shown side by side: instantiateItem adds a page's view to the container and returns it.
 */
public abstract class BasePagerAdapter {
    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, Object object);
}
