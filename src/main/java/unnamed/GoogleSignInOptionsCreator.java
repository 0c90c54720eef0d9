package unnamed;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

/**
 * Parcel reader for GoogleSignInOptions; field ids 1 to 9 feed the constructor arguments in the
 * same order.
 */
public final class GoogleSignInOptionsCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        int version = 0;
        ArrayList arr = null;
        Account account = null;
        boolean b1 = false;
        boolean b2 = false;
        boolean b3 = false;
        String s1 = null;
        String s2 = null;
        ArrayList arr2 = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (0xFFFF & header) {
                case 1:
                    version = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    arr = ParcelReader.readTypedList(parcel, header, Scope.CREATOR);
                    break;
                case 3:
                    account = ParcelReader.readParcelable(parcel, header, Account.CREATOR);
                    break;
                case 4:
                    b1 = ParcelReader.readBoolean(parcel, header);
                    break;
                case 5:
                    b2 = ParcelReader.readBoolean(parcel, header);
                    break;
                case 6:
                    b3 = ParcelReader.readBoolean(parcel, header);
                    break;
                case 7:
                    s1 = ParcelReader.readString(parcel, header);
                    break;
                case 8:
                    s2 = ParcelReader.readString(parcel, header);
                    break;
                case 9:
                    // Field 9 holds ParcelableBundleHolder items, so that class's field layout is
                    // also part of this format.
                    arr2 = ParcelReader.readTypedList(parcel, header, ParcelableBundleHolder.CREATOR);
                    break;
                default:
                    // Unknown ids are skipped; missing booleans default to false, and missing
                    // lists and strings to null.
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        ParcelReader.checkEnd(parcel, end);
        return new GoogleSignInOptions(version, arr, account, b1, b2, b3, s1, s2, arr2);
    }

    @Override
    public final Object[] newArray(int size) {
        return new GoogleSignInOptions[size];
    }
}
