/*
 * Reads and writes numbered, length-prefixed fields over one Android Parcel. Writers bracket each
 * field with beginField and endField: these write an int length and the field number before the
 * payload, then patch the length afterwards. Readers call seekToField, which skips headers forward
 * until the number matches, and then read the payload with the read methods.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

public final class ParcelStream extends ParcelBase {

    private final Parcel parcel;
    private final int endPosition;
    private final int startPosition;
    private final String prefix;

    public ParcelStream(Parcel src) {
        this(src, src.dataPosition(), src.dataSize(), "");
    }

    private ParcelStream(Parcel src, int offset, int end, String prefix) {
        parcel = src;
        startPosition = offset;
        endPosition = end;
        readPosition = startPosition;
        this.prefix = prefix;
    }

    private final SparseIntArray positionMarkers = new SparseIntArray();

    private int lastMarker = -1;
    /**
     * Start of the next unread field header; it only moves forward, so seeking a field that lies
     * before it returns false.
     */
    private int readPosition = 0;

    @Override
    public final boolean seekToField(int field) {
        int fieldPosition = -1;

        while (readPosition < endPosition) {
            parcel.setDataPosition(readPosition);

            int fieldLength = parcel.readInt();
            int fieldNumber = parcel.readInt();

            // fieldLength counts from the start of the header, so this lands on the next header.
            // Example: a header at 100 with length 24 has 16 payload bytes starting at 108, and
            // the next header is at 124.
            readPosition += fieldLength;

            if (fieldNumber == field) {
                fieldPosition = parcel.dataPosition();
                break;
            }
        }

        if (fieldPosition == -1) {
            return false;
        } else {
            parcel.setDataPosition(fieldPosition);
            return true;
        }
    }

    @Override
    public final void beginField(int field) {
        // Closes the previous field first so its length gets patched; the 0 written next is a
        // placeholder.
        endField();
        lastMarker = field;
        positionMarkers.put(field, parcel.dataPosition());
        writeInt(0);  // will be filled in later in endField()
        writeInt(field);
    }

    @Override
    public final void endField() {
        if (lastMarker >= 0) {
            int startPosition = positionMarkers.get(lastMarker);
            int endPosition = parcel.dataPosition();

            parcel.setDataPosition(startPosition);
            // The size includes the 8 header bytes as well as the payload.
            int sizeDiff = endPosition - startPosition;
            parcel.writeInt(sizeDiff);
            parcel.setDataPosition(endPosition);
        }
    }

    @Override
    protected final ParcelBase createSubWriter() {
        // The child ends at this stream's end until a field has been sought, and at the end of the
        // last sought field after that.
        return new ParcelStream(parcel, parcel.dataPosition(), readPosition == startPosition ? endPosition : readPosition, prefix + "  ");
    }

    @Override
    public final void writeBytes(byte[] data) {
        if (data != null) {
            parcel.writeInt(data.length);
            parcel.writeByteArray(data);
        } else {
            // -1 marks null, which is the case readByteArray turns back into a null array.
            parcel.writeInt(-1);
        }
    }

    @Override
    public final void writeInt(int val) {
        parcel.writeInt(val);
    }

    @Override
    public final void writeString(String val) {
        parcel.writeString(val);
    }

    @Override
    public final void writeParcelable(Parcelable p) {
        parcel.writeParcelable(p, 0);
    }

    @Override
    public final int readInt() {
        return parcel.readInt();
    }

    @Override
    public final String readString() {
        return parcel.readString();
    }

    @Override
    public final byte[] readByteArray() {
        int length = parcel.readInt();
        byte[] bytes = null;
        if (length >= 0) {
            bytes = new byte[length];
            parcel.readByteArray(bytes);
        }
        return bytes;
    }

    @Override
    public final <T extends Parcelable> T readParcelable() {
        return parcel.readParcelable(getClass().getClassLoader());
    }

}
