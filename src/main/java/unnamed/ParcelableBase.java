/*
 * Reports no special contents, such as file descriptors, for every subclass.
 */
package unnamed;

import android.os.Parcelable;

/**
 * A Parcelable written in the ParcelWriter field format.
 */
public abstract class ParcelableBase implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
