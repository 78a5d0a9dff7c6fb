/*
 * An abstract base that holds three ArrayMap caches given at construction. It declares the three
 * calls a subclass must supply for nested streams and field blocks.
 */
package app.parcel;

import androidx.collection.ArrayMap;

/**
 * The part of androidx VersionedParcel that ParcelStream builds on: the three reflection caches
 * handed to sub-streams, and the field-block calls ParcelStream implements. (The library class
 * also declares every typed read and write, which this copy does not have.)
 */
public abstract class BaseParcelStream {
    /**
     * The maps are stored as passed, so streams built from the same maps share their caches.
     */
    public final ArrayMap convertersIn;
    public final ArrayMap convertersOut;
    public final ArrayMap converters;

    public BaseParcelStream(ArrayMap convertersIn, ArrayMap convertersOut, ArrayMap converters) {
        this.convertersIn = convertersIn;
        this.convertersOut = convertersOut;
        this.converters = converters;
    }

    /**
     * A stream over the block that starts at the parcel's current position.
     */
    public abstract BaseParcelStream createSubParcel();

    /**
     * Starts the block of field fieldId on write.
     */
    public abstract void writeField(int fieldId);

    /**
     * On read, moves to the block of field fieldId and tells whether it is there.
     */
    public abstract boolean hasField(int fieldId);
}
