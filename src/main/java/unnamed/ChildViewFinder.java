package unnamed;

import android.view.View;

/**
 * Finds child views whose bounds relative to the parent match given flags
 * (fully visible, partially visible etc).
 */
public final class ChildViewFinder {
    /**
     * One matcher is reused by every call, so calls on the same finder must not run concurrently.
     */
    BoundsMatcher mMatcher;
    final BoundsCallback mCallback;

    public ChildViewFinder(BoundsCallback callback) {
        mCallback = callback;
        mMatcher = new BoundsMatcher();
    }

    /**
     * The method starts at a given start view and tries to find a view until the end index using the
     * candidate flags.
     * @return The first view from start to end that matches the preferred flags, else the last one
     * that matches the acceptable flags.
     * If it cannot find a proper view, returns null.
     */
    public final View searchRange(int start, int end, int preferredFlags, int acceptableFlags) {
        // end is exclusive and may be below start to scan backwards. If start equals end nothing
        // is scanned and null is returned; if both flag sets are 0 the result is always null.
        final int childStart = mCallback.getParentStart();
        final int childEnd = mCallback.getParentEnd();
        final int next = start > end ? -1 : 1;
        View acceptableMatch = null;
        for (int i = start; i != end; i += next) {
            final View child = mCallback.getChildAt(i);
            final int childStartMargin = mCallback.getChildStart(child);
            final int childEndMargin = mCallback.getChildEnd(child);
            mMatcher.setBounds(childStart, childEnd, childStartMargin, childEndMargin);
            // A preferred match ends the scan at once. Acceptable matches keep overwriting each
            // other, so the last one in scan order wins.
            if (preferredFlags != 0) {
                // addFlags only ORs, so the mask is cleared before each flag set is loaded.
                mMatcher.mFlags = 0;
                mMatcher.addFlags(preferredFlags);
                if (mMatcher.matches()) {
                    return child;
                }
            }
            if (acceptableFlags != 0) {
                mMatcher.mFlags = 0;
                mMatcher.addFlags(acceptableFlags);
                if (mMatcher.matches()) {
                    acceptableMatch = child;
                }
            }
        }
        return acceptableMatch;
    }

    /**
     * Returns whether the given View lies fully within the bounds of the container.
     */
    public final boolean isFullyVisible(View child) {
        final int containerStart = mCallback.getParentStart();
        final int containerEnd = mCallback.getParentEnd();
        final int childStart = mCallback.getChildStart(child);
        final int childEnd = mCallback.getChildEnd(child);
        mMatcher.setBounds(containerStart, containerEnd, childStart, childEnd);
        mMatcher.mFlags = 0;
        // child start >= parent start and child end <= parent end
        mMatcher.addFlags(24579);
        return mMatcher.matches();
    }

    /**
     * compareBounds returns exactly one of these three bits. Shifting it by 0, 4, 8 or 12 places
     * it in the group of one comparison.
     */
    static final int BOUNDS_GT = 1;

    static final int BOUNDS_EQ = 1 << 1;

    static final int BOUNDS_LT = 1 << 2;

    public static interface BoundsCallback {
        public View getChildAt(int index);

        public int getParentStart();

        public int getParentEnd();

        public int getChildStart(View view);

        public int getChildEnd(View view);
    }

    // instead of testing any condition as they occur, it constructs a bit map of flags and
    // then tests that bitmap against the comparison results to validate a match/drop.
    // each of the four comparisons owns a 4-bit group of flags
    static final class BoundsMatcher {
        int mFlags = 0;
        int mParentStart = 0, mParentEnd = 0;
        int mChildStart = 0, mChildEnd = 0;

        final void setBounds(int parentStart, int parentEnd, int childStart, int childEnd) {
            this.mParentStart = parentStart;
            this.mParentEnd = parentEnd;
            this.mChildStart = childStart;
            this.mChildEnd = childEnd;
        }

        final void addFlags(int flags) {
            mFlags = (mFlags | flags);
        }

        final boolean matches() {
            // A group with no bits set is skipped, so mFlags of 0 matches any bounds. Within a
            // group, any set bit equal to the comparison result passes. For example, flags 0x3
            // with child start 5 and parent start 5 gives EQ (2), and 2 & 3 != 0.
            if ((mFlags & 0x7) != 0) {
                if ((mFlags & (compareBounds(mChildStart, mParentStart) << 0)) == 0) {
                    return false;
                }
            }
            if ((mFlags & 0x70) != 0) {
                if ((mFlags & (compareBounds(mChildStart, mParentEnd) << 4)) == 0) {
                    return false;
                }
            }
            if ((mFlags & 0x700) != 0) {
                if ((mFlags & (compareBounds(mChildEnd, mParentStart) << 8)) == 0) {
                    return false;
                }
            }
            if ((mFlags & 0x7000) != 0) {
                if ((mFlags & (compareBounds(mChildEnd, mParentEnd) << 12)) == 0) {
                    return false;
                }
            }
            return true;
        }

        private static int compareBounds(int val1, int val2) {
            if (val1 > val2) {
                return BOUNDS_GT;
            } else if (val1 == val2) {
                return BOUNDS_EQ;
            } else {
                return BOUNDS_LT;
            }
        }
    }
}
