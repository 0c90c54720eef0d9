/*
 * Reads a ParcelableBundleHolder back from the framed layout that its writeToParcel produces: id 1
 * is the status code, id 2 the version and id 3 the Bundle.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableBundleHolderCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        Bundle bundle = null;
        int statusCode = 0;
        int version = 0;
        // Fields are matched by id rather than by position, so they may arrive in any order;
        // missing ones leave 0 or a null Bundle, and unknown ids are skipped.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (0xFFFF & header) {
                case 1:
                    statusCode = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    version = ParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    bundle = ParcelReader.readBundle(parcel, header);
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        ParcelReader.checkEnd(parcel, end);
        return new ParcelableBundleHolder(statusCode, version, bundle);
    }

    @Override
    public final Object[] newArray(int size) {
        // The typed array lets Parcel build a ParcelableBundleHolder[] rather than an Object[].
        return new ParcelableBundleHolder[size];
    }
}
