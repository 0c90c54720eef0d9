/*
 * Tracks layout information for each RecyclerView view holder, captured before and after a layout
 * pass, and also keeps older holders keyed by a long id. Each holder maps to a pooled InfoRecord
 * whose bit flags say which snapshots and states were recorded. The record and mark methods set
 * bits, popFromFlags takes a snapshot back out, and process drains every record into one
 * ProcessCallback call chosen by its flags. Removed records return to a static pool with their
 * fields reset, so they must not be held after they are released.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

public final class ItemInfoStore {
    /**
     * Maps each holder to its record; records come from the InfoRecord pool and go back to it when
     * removed.
     */
    final ViewHolderMap<RecyclerView.ViewHolder, InfoRecord> infoMap =
            new ViewHolderMap<RecyclerView.ViewHolder, InfoRecord>();
    /**
     * Holders stored under a long id; removeHolder finds an entry here by comparing values for
     * identity.
     */
    final ItemIdMap<RecyclerView.ViewHolder> mOldChangedHolders = new ItemIdMap<RecyclerView.ViewHolder>();

    public final void clear() {
        infoMap.clear();
        mOldChangedHolders.clear();
    }

    /**
     * Creates the record the first time a holder is seen, then stores info as the pre snapshot; a
     * repeat call overwrites the earlier snapshot.
     */
    public final void recordPreLayout(RecyclerView.ViewHolder viewHolder, RecyclerView.ItemAnimator.ItemHolderInfo info) {
        InfoRecord record = infoMap.get(viewHolder);
        if (record == null) {
            record = InfoRecord.obtain();
            infoMap.put(viewHolder, record);
        }
        record.preInfo = info;
        record.flags |= FLAG_PRE;
    }

    public final boolean isDisappearing(RecyclerView.ViewHolder holder) {
        final InfoRecord record = infoMap.get(holder);
        return record != null && ((record.flags & FLAG_DISAPPEARED) != 0);
    }

    /**
     * flag must be exactly FLAG_PRE or FLAG_POST, and its bit is cleared before the value is
     * chosen, so any other flag that overlaps the record's bits is cleared and then rejected.
     * Example: with flags 12, popping FLAG_PRE leaves 8 and returns preInfo; a later pop of
     * FLAG_POST leaves 0, so the record is removed and recycled. Returns null when the holder is
     * unknown or the bit is not set.
     */
    public final RecyclerView.ItemAnimator.ItemHolderInfo popFromFlags(RecyclerView.ViewHolder viewHolder, int flag) {
        final int index = infoMap.indexOfKey(viewHolder);
        if (index < 0) {
            return null;
        }
        final InfoRecord record = infoMap.valueAt(index);
        if (record != null && (record.flags & flag) != 0) {
            record.flags &= ~flag;
            RecyclerView.ItemAnimator.ItemHolderInfo info;
            if (flag == FLAG_PRE) {
                info = record.preInfo;
            } else if (flag == FLAG_POST) {
                info = record.postInfo;
            } else {
                throw new IllegalArgumentException("Must provide flag PRE or POST");
            }
            // if no pre or post flag is left, recycle the record.
            if ((record.flags & (FLAG_PRE | FLAG_POST)) == 0) {
                infoMap.removeAt(index);
                InfoRecord.recycle(record);
            }
            return info;
        }
        return null;
    }

    public final void addOffscreenHolder(long id, RecyclerView.ViewHolder viewHolder) {
        mOldChangedHolders.put(id, viewHolder);
    }

    /**
     * Sets FLAG_APPEAR and stores info in the record's preInfo slot, leaving postInfo untouched.
     */
    public final void recordPostLayout(RecyclerView.ViewHolder viewHolder, RecyclerView.ItemAnimator.ItemHolderInfo info) {
        InfoRecord record = infoMap.get(viewHolder);
        if (record == null) {
            record = InfoRecord.obtain();
            infoMap.put(viewHolder, record);
        }
        record.flags |= FLAG_APPEAR;
        record.preInfo = info;
    }

    public final boolean isPreLayout(RecyclerView.ViewHolder viewHolder) {
        final InfoRecord record = infoMap.get(viewHolder);
        return record != null && ((record.flags & FLAG_PRE) != 0);
    }

    /**
     * Returns null when no holder is stored under id.
     */
    public final RecyclerView.ViewHolder getOffscreenHolder(long id) {
        return mOldChangedHolders.get(id, null);
    }

    public final void recordPostInfo(RecyclerView.ViewHolder viewHolder, RecyclerView.ItemAnimator.ItemHolderInfo info) {
        InfoRecord record = infoMap.get(viewHolder);
        if (record == null) {
            record = InfoRecord.obtain();
            infoMap.put(viewHolder, record);
        }
        record.postInfo = info;
        record.flags |= FLAG_POST;
    }

    public final void markDisappearing(RecyclerView.ViewHolder viewHolder) {
        InfoRecord record = infoMap.get(viewHolder);
        if (record == null) {
            record = InfoRecord.obtain();
            infoMap.put(viewHolder, record);
        }
        record.flags |= FLAG_DISAPPEARED;
    }

    public final void unmarkDisappearing(RecyclerView.ViewHolder viewHolder) {
        final InfoRecord record = infoMap.get(viewHolder);
        if (record == null) {
            return;
        }
        record.flags &= ~FLAG_DISAPPEARED;
    }

    /**
     * Walks from the last index down, so removing the current entry leaves the unvisited lower
     * indices in place. The first matching check wins: flags 3 (APPEAR and DISAPPEARED) go to
     * onRemoved; DISAPPEARED alone goes to onRemoved when there is no preInfo and to onPersistent
     * otherwise; 14 goes to onDisappearedChange and 12 to onAppearedChange; PRE alone gives
     * onPersistent with a null post; POST alone gives onDisappearedChange. A record holding only
     * FLAG_APPEAR triggers no call. Each visited record is removed and recycled.
     */
    public final void process(ProcessCallback callback) {
        for (int index = infoMap.size() - 1; index >= 0; index--) {
            final RecyclerView.ViewHolder viewHolder = infoMap.keyAt(index);
            final InfoRecord record = infoMap.removeAt(index);
            if ((record.flags & (FLAG_APPEAR | FLAG_DISAPPEARED)) == (FLAG_APPEAR | FLAG_DISAPPEARED)) {
                callback.onRemoved(viewHolder);
            } else if ((record.flags & FLAG_DISAPPEARED) != 0) {
                if (record.preInfo == null) {
                    callback.onRemoved(viewHolder);
                } else {
                    callback.onPersistent(viewHolder, record.preInfo, record.postInfo);
                }
            } else if ((record.flags & FLAG_APPEAR_PRE_AND_POST) ==
                    FLAG_APPEAR_PRE_AND_POST) {
                callback.onDisappearedChange(viewHolder, record.preInfo, record.postInfo);
            } else if ((record.flags & FLAG_PRE_AND_POST) == FLAG_PRE_AND_POST) {
                callback.onAppearedChange(viewHolder, record.preInfo, record.postInfo);
            } else if ((record.flags & FLAG_PRE) != 0) {
                callback.onPersistent(viewHolder, record.preInfo, null);
            } else if ((record.flags & FLAG_POST) != 0) {
                callback.onDisappearedChange(viewHolder, record.preInfo, record.postInfo);
            }
            InfoRecord.recycle(record);
        }
    }

    /**
     * Drops at most one id entry holding this exact holder, then removes and recycles the holder's
     * record if it has one.
     */
    public final void removeHolder(RecyclerView.ViewHolder holder) {
        for (int index = mOldChangedHolders.size() - 1; index >= 0; index--) {
            if (holder == mOldChangedHolders.valueAt(index)) {
                mOldChangedHolders.removeAt(index);
                break;
            }
        }
        final InfoRecord record = infoMap.remove(holder);
        if (record != null) {
            InfoRecord.recycle(record);
        }
    }

    public interface ProcessCallback {
        public void onRemoved(RecyclerView.ViewHolder holder);

        public void onPersistent(RecyclerView.ViewHolder holder, RecyclerView.ItemAnimator.ItemHolderInfo pre,
                                 RecyclerView.ItemAnimator.ItemHolderInfo post);

        public void onDisappearedChange(RecyclerView.ViewHolder holder, RecyclerView.ItemAnimator.ItemHolderInfo pre,
                                        RecyclerView.ItemAnimator.ItemHolderInfo post);

        public void onAppearedChange(RecyclerView.ViewHolder holder, RecyclerView.ItemAnimator.ItemHolderInfo pre,
                                     RecyclerView.ItemAnimator.ItemHolderInfo post);
    }

    /**
     * Bit flags kept in InfoRecord.flags; the two combined values below are 4|8 and 2|4|8.
     */
    static final int FLAG_DISAPPEARED = 1;

    static final int FLAG_APPEAR = 2;

    static final int FLAG_PRE = 4;

    static final int FLAG_POST = 8;

    static final int FLAG_PRE_AND_POST = 12;

    static final int FLAG_APPEAR_PRE_AND_POST = 14;

    public static final class InfoRecord {
        int flags;

        RecyclerView.ItemAnimator.ItemHolderInfo preInfo;

        RecyclerView.ItemAnimator.ItemHolderInfo postInfo;
        /**
         * Shared by every store; when acquire returns null, obtain allocates a new record instead.
         */
        static Pools.Pool<InfoRecord> sPool = new Pools.SimplePool<InfoRecord>(20);

        private InfoRecord() {
        }

        static InfoRecord obtain() {
            InfoRecord record = sPool.acquire();
            return record == null ? new InfoRecord() : record;
        }

        /**
         * Clears the flags and both snapshots before release, so a reused record starts out as if
         * new.
         */
        static void recycle(InfoRecord record) {
            record.flags = 0;
            record.preInfo = null;
            record.postInfo = null;
            sPool.release(record);
        }

        /**
         * Empties the record pool.
         */
        public static void clearPool() {
            while (sPool.acquire() != null) {
                // do nothing
            }
        }
    }
}
