/*
 * Adapts a Cursor for for-each loops. Each iterator() call wraps the same cursor in a new
 * CursorIterator, and nothing here moves or closes the cursor.
 */
package sequence;

import android.database.Cursor;
import data.CursorIterator;

import java.util.Iterator;

/**
 * An iterable backed by a {@link Cursor}.
 */
public final class CursorIterable implements Iterable {

    public final Cursor cursor;

    public CursorIterable(final Cursor cursor) {
        this.cursor = cursor;
    }

    @Override
    public Iterator iterator() {
        return new CursorIterator(this.cursor);
    }
}
