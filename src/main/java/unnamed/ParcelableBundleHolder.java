/*
 * Holds a status code, a version and a Bundle, and writes them as fields 1, 2 and 3 of one framed
 * object, the same ids that ParcelableBundleHolderCreator reads back through CREATOR.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableBundleHolder extends ParcelableBase {
    public static final Parcelable.Creator<ParcelableBundleHolder> CREATOR = new ParcelableBundleHolderCreator();
    private int statusCode;
    private Bundle extras;

    public int version;

    ParcelableBundleHolder(int statusCode, int version, Bundle extras) {
        this.statusCode = statusCode;
        this.version = version;
        this.extras = extras;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // beginObject returns a position that finishObject needs, so every field write must come
        // between those two calls.
        int pos = ParcelWriter.beginObject(parcel, ParcelReader.OBJECT_HEADER);
        ParcelWriter.writeInt(parcel, 1, this.statusCode);
        ParcelWriter.writeInt(parcel, 2, this.version);
        ParcelWriter.writeBundle(parcel, 3, this.extras);
        ParcelWriter.finishObject(parcel, pos);
    }
}
