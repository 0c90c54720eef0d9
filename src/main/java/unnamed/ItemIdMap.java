package unnamed;

import android.util.LongSparseArray;

/**
 * Holders kept under a long item id.
 */
public final class ItemIdMap<E> extends LongSparseArray<E> {
}
