/*
 * Adapts a Cursor to Iterator by moving the cursor itself instead of copying rows out. The
 * iterator and its caller share one cursor position, so the caller reads each row before asking
 * for the next.
 */
package data;

import android.database.Cursor;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the rows of a cursor from its current position: next() moves the cursor to the following
 * row and returns the cursor itself, positioned on that row.
 */
public final class CursorIterator implements Iterator {

    public final Cursor cursor;

    public CursorIterator(Cursor cursor) {
        this.cursor = cursor;
    }

    @Override
    public boolean hasNext() {
        // The position is -1 before the first row. A 3-row cursor just opened gives -1 < 2, true;
        // on row 2 it gives 2 < 2, false. An empty cursor gives -1 < -1, false.
        return this.cursor.getPosition() < this.cursor.getCount() - 1;
    }

    @Override
    public Object next() {
        if (!this.cursor.moveToNext()) {
            throw new NoSuchElementException();
        }
        // Every call returns the same object, so a row read after a later next() shows that later
        // row.
        return this.cursor;
    }
}
