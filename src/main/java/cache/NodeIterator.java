package cache;

import java.util.Iterator;

/**
 * Walks map from first. beforeFirst is true until the first next(), and again after the head node
 * under the cursor is removed.
 */
public final class NodeIterator extends NodeObserver implements Iterator {

    public final LinkedNodeMap map;
    public boolean beforeFirst;
    public Node cursor;

    public NodeIterator(LinkedNodeMap cache) {
        map = cache;
        beforeFirst = true;
    }

    @Override
    public final void onNodeRemoved(Node node) {
        // Stepping back to prev makes the next call return the removed node's successor. With no
        // prev, iteration restarts at first.
        if (node == cursor) {
            cursor = cursor.prev;
            beforeFirst = (cursor == null);
        }
    }

    @Override
    public final boolean hasNext() {
        if (beforeFirst) {
            return (map.first != null);
        } else {
            return (cursor != null && cursor.next != null);
        }
    }

    @Override
    public final Object next() {
        if (beforeFirst) {
            beforeFirst = false;
            cursor = map.first;
        } else {
            cursor = (cursor != null ? cursor.next : null);
        }
        return cursor;
    }

}
