/*
 * Writes fields into a parcel. Fixed-size ints get a short header that carries their size. Objects
 * and bundles go through beginObject and finishObject, which write a long header with a
 * placeholder size and patch it once the payload is written.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;

/**
 * Writes the field format ParcelReader reads: each field starts with an int whose low 16 bits are
 * the field id and whose high 16 bits are the payload size, or 0xFFFF followed by an int size.
 */
public final class ParcelWriter {

    /** Starts an object or a variable-size field; returns the payload start for finishObject. */
    public static int beginObject(Parcel parcel, int id) {
        parcel.writeInt(0xFFFF0000 | id);
        // This placeholder sits at start - 4, where finishObject overwrites it with the real size.
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /** Fills in the size of what was written since beginObject. */
    public static void finishObject(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        // For example, a payload written from position 8 to 40 stores the size 32. The position
        // then returns to the end, so writing continues after the object.
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static void writeInt(Parcel parcel, int id, int value) {
        parcel.writeInt(4 << 16 | id);
        parcel.writeInt(value);
    }

    /** A null bundle writes no field. */
    public static void writeBundle(Parcel parcel, int id, Bundle bundle) {
        if (bundle != null) {
            int start = beginObject(parcel, id);
            parcel.writeBundle(bundle);
            finishObject(parcel, start);
        }
    }
}
