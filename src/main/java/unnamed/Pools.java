/*
 * Fixed-capacity object pools that hold released objects so callers can reuse them instead of
 * allocating.
 */
package unnamed;

/**
 * Object pools.
 */
public final class Pools {

    public interface Pool<T> {
        /** An object from the pool, or null when it is empty. */
        T acquire();

        /** Puts an object back; false when the pool is full. */
        boolean release(T instance);
    }

    /** Holds at most maxPoolSize objects. */
    public static class SimplePool<T> implements Pool<T> {
        private final Object[] pool;
        private int size;

        public SimplePool(int maxPoolSize) {
            pool = new Object[maxPoolSize];
        }

        @Override
        @SuppressWarnings("unchecked")
        public T acquire() {
            if (size == 0) {
                return null;
            }
            // Objects come back last in, first out. The emptied slot is cleared, so the pool keeps
            // no reference to an acquired object.
            T instance = (T) pool[--size];
            pool[size] = null;
            return instance;
        }

        @Override
        public boolean release(T instance) {
            // A full pool turns the object away, and releasing the same object twice stores it
            // twice.
            if (size == pool.length) {
                return false;
            }
            pool[size++] = instance;
            return true;
        }
    }
}
