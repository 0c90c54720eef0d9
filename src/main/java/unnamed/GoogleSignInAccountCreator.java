package unnamed;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

/**
 * Parcel reader for GoogleSignInAccount; field ids 1 to 12 feed the constructor arguments in that
 * order.
 */
public final class GoogleSignInAccountCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        String s1 = null;
        String s2 = null;
        String s3 = null;
        String s4 = null;
        Uri uri = null;
        String s5 = null;
        String s6 = null;
        ArrayList arr = null;
        String s7 = null;
        String s8 = null;
        long l = 0L;
        int i = 0;
        // readHeader gives the end position of this object, and fields are read until that point,
        // with each header's low 16 bits naming the field.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (0xFFFF & header) {
                case 1:
                    i = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    s1 = ParcelReader.readString(parcel, header);
                    break;
                case 3:
                    s2 = ParcelReader.readString(parcel, header);
                    break;
                case 4:
                    s3 = ParcelReader.readString(parcel, header);
                    break;
                case 5:
                    s4 = ParcelReader.readString(parcel, header);
                    break;
                case 6:
                    uri = ParcelReader.readParcelable(parcel, header, Uri.CREATOR);
                    break;
                case 7:
                    s5 = ParcelReader.readString(parcel, header);
                    break;
                case 8:
                    l = ParcelReader.readLong(parcel, header);
                    break;
                case 9:
                    s6 = ParcelReader.readString(parcel, header);
                    break;
                case 10:
                    arr = ParcelReader.readTypedList(parcel, header, Scope.CREATOR);
                    break;
                case 11:
                    s7 = ParcelReader.readString(parcel, header);
                    break;
                case 12:
                    s8 = ParcelReader.readString(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped so newer writers stay readable; fields never seen
                    // keep null, 0 or 0L.
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        ParcelReader.checkEnd(parcel, end);
        return new GoogleSignInAccount(i, s1, s2, s3, s4, uri, s5, l, s6, arr, s7, s8);
    }

    @Override
    public final Object[] newArray(int size) {
        return new GoogleSignInAccount[size];
    }
}
