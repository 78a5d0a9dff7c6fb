package cache;

import java.util.Iterator;

/**
 * Walks srcCache from first. nouveau is true until the first next(), and again after the head node
 * under the cursor is removed.
 */
public final class NodeIterator extends NodeObserver implements Iterator {

    public final LinkedNodeMap srcCache;
    public boolean nouveau;
    public Node cursor;

    public NodeIterator(LinkedNodeMap cache) {
        srcCache = cache;
        nouveau = true;
    }

    @Override
    public final void onNodeRemoved(Node nd) {
        // Stepping back to prev makes the next call return the removed node's successor. With no
        // prev, iteration restarts at first.
        if (nd == cursor) {
            cursor = cursor.prev;
            nouveau = (cursor == null);
        }
    }

    @Override
    public final boolean hasNext() {
        if (nouveau) {
            return (srcCache.first != null);
        } else {
            return (cursor != null && cursor.next != null);
        }
    }

    @Override
    public final Object next() {
        if (nouveau) {
            nouveau = false;
            cursor = srcCache.first;
        } else {
            cursor = (cursor != null ? cursor.next : null);
        }
        return cursor;
    }

}
