/*
 * Declares, without bodies, a stream of numbered fields over a parcel. seekToField, beginField and
 * endField work by field number, the typed write and read methods carry the values, and
 * createSubWriter is left to subclasses.
 */
package unnamed;

import android.os.Parcelable;

/**
 * A stream of numbered fields over a parcel.
 */
public abstract class ParcelBase {
    public abstract boolean seekToField(int field);

    public abstract void beginField(int field);

    public abstract void endField();

    protected abstract ParcelBase createSubWriter();

    public abstract void writeBytes(byte[] data);

    public abstract void writeInt(int val);

    public abstract void writeString(String val);

    public abstract void writeParcelable(Parcelable p);

    public abstract int readInt();

    public abstract String readString();

    public abstract byte[] readByteArray();

    public abstract <T extends Parcelable> T readParcelable();
}
