/*
 * Wraps an android.util.ArrayMap and exposes only the keyed and index-based calls.
 */
package unnamed;

import android.util.ArrayMap;

/**
 * The indexed map ItemInfoStore keeps its records in.
 */
public final class ViewHolderMap<K, V> {
    private final ArrayMap<K, V> map = new ArrayMap<>();

    public V get(K key) {
        return map.get(key);
    }

    public V put(K key, V value) {
        return map.put(key, value);
    }

    public V remove(K key) {
        return map.remove(key);
    }

    /**
     * The index is negative when the key is absent. Indexes shift after remove or removeAt, so a
     * loop that removes entries should run from the last index down.
     */
    public int indexOfKey(K key) {
        return map.indexOfKey(key);
    }

    public K keyAt(int index) {
        return map.keyAt(index);
    }

    public V valueAt(int index) {
        return map.valueAt(index);
    }

    public V removeAt(int index) {
        return map.removeAt(index);
    }

    public int size() {
        return map.size();
    }

    public void clear() {
        map.clear();
    }
}
