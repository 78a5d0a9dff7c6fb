/*
 * Lays out a Parcel as field blocks, each headed by an int length and an int field id. writeField
 * reserves the length as 0 and patches it once the next field starts. hasField hops from header to
 * header by those lengths until it meets the requested id.
 */
package app.parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

/**
 * Parcel-backed stream that stores every field as a block prefixed with its length and its id.
 */
public final class ParcelStream extends BaseParcelStream {

    public final Parcel parcel;
    public final int startOffset;
    public final int endOffset;
    public final String indent;

    /**
     * Block start offset per field id, used to find a block's length slot again when patching it.
     */
    public final SparseIntArray fieldOffsets = new SparseIntArray();
    public int currentPosition;
    /**
     * -1 means no block is open yet, so the first writeField has nothing to patch.
     */
    public int currentFieldId = -1;
    public int nextFieldId = -1;

    /**
     * @param parcel the instance to serialize to or deserialize from.
     */
    public ParcelStream(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap(), new ArrayMap(), new ArrayMap());
    }

    public ParcelStream(Parcel parcel, int offset, int end, String indent, ArrayMap convertersIn, ArrayMap convertersOut, ArrayMap converters) {
        super(convertersIn, convertersOut, converters);
        this.parcel = parcel;
        this.startOffset = offset;
        this.endOffset = end;
        this.currentPosition = offset;
        this.indent = indent;
    }

    @Override
    public ParcelStream createSubParcel() {
        int dataPosition = parcel.dataPosition();
        int length = currentPosition == startOffset ? endOffset : currentPosition;
        return new ParcelStream(parcel, dataPosition, length, indent + "  ",
                convertersIn, convertersOut, converters);
    }

    @Override
    public void writeField(int fieldId) {
        if (currentFieldId >= 0) {
            // Patch the length of the previous field block
            int oldPosition = fieldOffsets.get(currentFieldId);
            int newPosition = parcel.dataPosition();
            parcel.setDataPosition(oldPosition);
            // The length includes the 8-byte header: a block at 100 followed by one at 120 gets
            // 20, which is exactly the step hasField takes to skip it.
            parcel.writeInt(newPosition - oldPosition);
            parcel.setDataPosition(newPosition);
        }

        currentFieldId = fieldId;
        fieldOffsets.put(fieldId, parcel.dataPosition());
        parcel.writeInt(0);
        parcel.writeInt(fieldId);
    }

    @Override
    public boolean hasField(int fieldId) {
        while (true) {
            if (currentPosition >= endOffset) {
                return nextFieldId == fieldId;
            }

            if (nextFieldId == fieldId) {
                return true;
            }

            // Ids compare as decimal strings: with pending id 2 and wanted id 10, "2" sorts after
            // "10", so the scan stops with false.
            if (String.valueOf(nextFieldId).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }

            // Read the header of the next field block and skip past it
            int dataPosition = currentPosition;
            parcel.setDataPosition(dataPosition);

            int length = parcel.readInt();
            nextFieldId = parcel.readInt();

            // The parcel stays just after this header, so on a match the field's data is the next
            // thing read.
            currentPosition += length;
        }
    }
}
