/*
 * Rebuilds a GoogleSignInOptions from a framed, tagged Parcel. A loop bounded by the frame end
 * reads each int header, dispatches on its low 16 bits and skips ids it does not recognise;
 * ParcelReader.checkEnd then runs before the object is constructed.
 */
package unnamed;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

public final class GoogleSignInOptionsCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        int versionCode = 0;
        ArrayList scopes = null;
        Account account = null;
        // Fields that are absent default to false for the three request flags, 0 for the version,
        // and null for the lists, the account and the strings.
        boolean idTokenRequested = false;
        boolean serverAuthCodeRequested = false;
        boolean forceCodeForRefreshToken = false;
        String serverClientId = null;
        String hostedDomain = null;
        ArrayList extensions = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (0xFFFF & header) {
                case 1:
                    versionCode = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    // Field 2 holds Scope entries and field 9 holds ParcelableBundleHolder
                    // entries, and each list is decoded with its own CREATOR.
                    scopes = ParcelReader.readTypedList(parcel, header, Scope.CREATOR);
                    break;
                case 3:
                    account = ParcelReader.readParcelable(parcel, header, Account.CREATOR);
                    break;
                case 4:
                    // Each boolean has its own id from 4 to 6, so their order in the parcel does
                    // not matter; if an id repeats, the last occurrence wins.
                    idTokenRequested = ParcelReader.readBoolean(parcel, header);
                    break;
                case 5:
                    serverAuthCodeRequested = ParcelReader.readBoolean(parcel, header);
                    break;
                case 6:
                    forceCodeForRefreshToken = ParcelReader.readBoolean(parcel, header);
                    break;
                case 7:
                    serverClientId = ParcelReader.readString(parcel, header);
                    break;
                case 8:
                    hostedDomain = ParcelReader.readString(parcel, header);
                    break;
                case 9:
                    extensions = ParcelReader.readTypedList(parcel, header, ParcelableBundleHolder.CREATOR);
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        ParcelReader.checkEnd(parcel, end);
        return new GoogleSignInOptions(versionCode, scopes, account, idTokenRequested, serverAuthCodeRequested,
                forceCodeForRefreshToken, serverClientId, hostedDomain, extensions);
    }

    @Override
    public final Object[] newArray(int size) {
        return new GoogleSignInOptions[size];
    }
}
