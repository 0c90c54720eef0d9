/*
 * Rebuilds a GoogleSignInAccount from a Parcel written as a framed list of tagged fields.
 * createFromParcel gets the frame end from ParcelReader.readHeader and loops while the parcel
 * position is before it. Each pass reads one int header and dispatches on its low 16 bits to the
 * matching ParcelReader call. ParcelReader.checkEnd closes the frame before the constructor runs,
 * and newArray supplies typed arrays for the Parcelable machinery.
 */
package unnamed;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

public final class GoogleSignInAccountCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        String id = null;
        String idToken = null;
        String email = null;
        String displayName = null;
        Uri photoUrl = null;
        String serverAuthCode = null;
        String obfuscatedIdentifier = null;
        ArrayList grantedScopes = null;
        String givenName = null;
        String familyName = null;
        // Fields missing from the parcel keep these defaults: null for the objects, and 0 for the
        // version and the expiration time.
        long expirationTimeSecs = 0L;
        int versionCode = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Only the low 16 bits choose the field, so a header of 0x00200004 selects case 4 and
            // fills email, whatever the upper half holds; a repeated id overwrites the earlier
            // value.
            switch (0xFFFF & header) {
                case 1:
                    versionCode = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    id = ParcelReader.readString(parcel, header);
                    break;
                case 3:
                    idToken = ParcelReader.readString(parcel, header);
                    break;
                case 4:
                    email = ParcelReader.readString(parcel, header);
                    break;
                case 5:
                    displayName = ParcelReader.readString(parcel, header);
                    break;
                case 6:
                    photoUrl = ParcelReader.readParcelable(parcel, header, Uri.CREATOR);
                    break;
                case 7:
                    serverAuthCode = ParcelReader.readString(parcel, header);
                    break;
                case 8:
                    expirationTimeSecs = ParcelReader.readLong(parcel, header);
                    break;
                case 9:
                    obfuscatedIdentifier = ParcelReader.readString(parcel, header);
                    break;
                case 10:
                    grantedScopes = ParcelReader.readTypedList(parcel, header, Scope.CREATOR);
                    break;
                case 11:
                    givenName = ParcelReader.readString(parcel, header);
                    break;
                case 12:
                    familyName = ParcelReader.readString(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped rather than rejected, so a parcel that carries extra
                    // fields still decodes.
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        ParcelReader.checkEnd(parcel, end);
        // The constructor arguments follow field ids 1 to 12 in order.
        return new GoogleSignInAccount(versionCode, id, idToken, email, displayName, photoUrl, serverAuthCode,
                expirationTimeSecs, obfuscatedIdentifier, grantedScopes, givenName, familyName);
    }

    @Override
    public final Object[] newArray(int size) {
        return new GoogleSignInAccount[size];
    }
}
