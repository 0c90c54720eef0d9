/*
 * Reads objects and fields laid out by ParcelWriter. A caller reads an object header with
 * readHeader to learn where the object ends. It then passes each field header int to a typed
 * reader or to skipField, and finally calls checkEnd to confirm the reads stopped exactly at that
 * end. Every size comes from fieldSize, which handles both the short and the long header form.
 */
package unnamed;

import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.function.Function;

/**
 * Reads the field format of ParcelWriter. A malformed parcel throws BadParcelableException.
 */
public final class ParcelReader {
    /**
     * The value expected in the low 16 bits of an object header.
     */
    static final int OBJECT_HEADER = 20293;

    /** Reads an object header; returns the position where the object ends. */
    public static int readHeader(Parcel parcel) {
        int header = parcel.readInt();
        int size = fieldSize(parcel, header);
        // start is taken after fieldSize, so in the long form the extra size int has already been
        // consumed and start is the first payload byte.
        int start = parcel.dataPosition();
        if ((header & 0xFFFF) != OBJECT_HEADER) {
            throw new BadParcelableException("Expected object header, got 0x" + Integer.toHexString(header));
        }
        int end = start + size;
        // The end < start test catches int overflow: start 8 with size 0x7FFFFFFC wraps end to a
        // negative number.
        if (end < start || end > parcel.dataSize()) {
            throw new BadParcelableException("Size read is invalid, start=" + start + " end=" + end);
        }
        return end;
    }

    private static int fieldSize(Parcel parcel, int header) {
        // If the high 16 bits are not all ones, they are the size itself; 0x00040003 is a 4-byte
        // field with id 3. If they are all ones, the size follows as a separate int.
        return (header & 0xFFFF0000) != 0xFFFF0000 ? header >>> 16 : parcel.readInt();
    }

    private static void checkSize(Parcel parcel, int header, int expected) {
        int size = fieldSize(parcel, header);
        if (size != expected) {
            throw new BadParcelableException("Expected size " + expected + " got " + size + " (0x" + Integer.toHexString(size) + ")");
        }
    }

    public static int readInt(Parcel parcel, int header) {
        // A fixed-size field must declare exactly its width, 4 bytes here, or a
        // BadParcelableException is thrown.
        checkSize(parcel, header, 4);
        return parcel.readInt();
    }

    public static long readLong(Parcel parcel, int header) {
        checkSize(parcel, header, 8);
        return parcel.readLong();
    }

    public static boolean readBoolean(Parcel parcel, int header) {
        checkSize(parcel, header, 4);
        return parcel.readInt() != 0;
    }

    /** Reads a variable-size field with the given reader; an empty field is null. */
    private static <T> T readSized(Parcel parcel, int header, Function<Parcel, T> reader) {
        int size = fieldSize(parcel, header);
        int start = parcel.dataPosition();
        // An empty field gives null without calling the reader, and the position is already past
        // it.
        if (size == 0) {
            return null;
        }
        T value = reader.apply(parcel);
        // Jumping to start + size skips anything the reader left unread, so the next field header
        // is read from the right place.
        parcel.setDataPosition(start + size);
        return value;
    }

    public static String readString(Parcel parcel, int header) {
        return readSized(parcel, header, Parcel::readString);
    }

    public static Bundle readBundle(Parcel parcel, int header) {
        return readSized(parcel, header, Parcel::readBundle);
    }

    public static <T extends Parcelable> T readParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return readSized(parcel, header, creator::createFromParcel);
    }

    public static <T> ArrayList<T> readTypedList(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return readSized(parcel, header, p -> p.createTypedArrayList(creator));
    }

    public static void skipField(Parcel parcel, int header) {
        int size = fieldSize(parcel, header);
        // This works for both header forms, because fieldSize consumes the long form's extra int
        // first.
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    /** Rejects an object whose fields overran its end. */
    public static void checkEnd(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new BadParcelableException("Overread allowed size end=" + end + " position=" + parcel.dataPosition());
        }
    }
}
