/*
 * Walks a range of linked nodes in either direction. next returns the cursor and moves it with
 * following, which stops after end. onNodeRemoved moves the cursor forward and the end back past a
 * removed node. Example: for A-B-C with start A, end C and kind 0, next yields A, B and C, and
 * then hasNext is false.
 */
package cache;

import java.util.Iterator;

/**
 * Walks the nodes from start to end: kind 0 follows next, any other kind follows prev. It stays
 * valid while nodes are removed, as the map tells it of each removal first.
 */
public final class DirectionalIterator extends NodeObserver implements Iterator {

    public final int kind;
    public Node end;
    public Node cursor;

    public DirectionalIterator(Node start, Node end, int kind) {
        this.cursor = start;
        this.end = end;
        this.kind = kind;
    }

    public final Node forward(Node node) {
        return kind == 0 ? node.next : node.prev;
    }

    public final Node backward(Node node) {
        return kind == 0 ? node.prev : node.next;
    }

    @Override
    public final void onNodeRemoved(Node node) {
        // When the node being removed is both the cursor and the end, both are cleared, so hasNext
        // turns false.
        if (end == node && node == cursor) {
            cursor = null;
            end = null;
        }
        if (end == node) {
            // The end steps back one node toward the start, so the range shrinks instead of ending
            // on an unlinked node.
            end = backward(end);
        }
        if (cursor == node) {
            cursor = following();
        }
    }

    public final Node following() {
        // Reaching end gives null, which ends iteration, and a null end ends it too.
        return cursor == end || end == null ? null : forward(cursor);
    }

    @Override
    public final boolean hasNext() {
        return cursor != null;
    }

    @Override
    public final Object next() {
        Node result = cursor;
        cursor = following();
        return result;
    }
}
