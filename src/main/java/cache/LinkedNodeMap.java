/*
 * A doubly linked list of key/value nodes, with first and last ends and a size count. Lookup walks
 * from first, comparing keys with equals. remove unlinks the node, fixes whichever end it was on,
 * and tells each registered observer before the links change. Every iterator() call registers the
 * new iterator in a weak map, so removals can adjust it while it is reachable. equals, hashCode
 * and toString all iterate over the entries in list order.
 */
package cache;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class LinkedNodeMap implements Iterable {

    // 保持迭代器中的修改同步
    public final WeakHashMap observers = new WeakHashMap<>();
    public Node first;
    public Node last;
    public int size = 0;

    public Node findNode(Object key) {
        Node p = first;
        // Returns null when the list is empty or no key matches; a node with a null key throws
        // NullPointerException here.
        while (p != null && !p.key.equals(key)) {
            p = p.next;
        }
        return p;
    }

    public Object remove(Object key) {
        Node node = findNode(key);
        if (node == null) {
            return null;
        }
        --size;
        // Observers run before unlinking, so node.prev is still intact. NodeIterator relies on
        // this to step its cursor back to the previous node.
        if (!observers.isEmpty()) {
            for (NodeObserver o : (Set<NodeObserver>) observers.keySet()) {
                o.onNodeRemoved(node);
            }
        }
        if (node.prev != null) {
            node.prev.next = node.next;
        } else {
            this.first = node.next;
        }
        if (node.next != null) {
            node.next.prev = node.prev;
        } else {
            this.last = node.prev;
        }
        // Clearing the removed node's links keeps it from reaching back into the list.
        node.prev = null;
        node.next = null;
        return node.value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof LinkedNodeMap)) {
            return false;
        } else {
            LinkedNodeMap p = (LinkedNodeMap) obj;
            // Sizes are compared first, then entries pairwise in order, so the same entries in a
            // different order are not equal.
            if (size != p.size) {
                return false;
            }
            Iterator entries = iterator();
            Iterator otherEntries = p.iterator();
            while (entries.hasNext()) {
                if (!otherEntries.hasNext()) {
                    return false;
                }
                Map.Entry entry = (Map.Entry) entries.next();
                Object otherEntry = otherEntries.next();
                if (!(entry == null ? otherEntry == null : entry.equals(otherEntry))) {
                    return false;
                }
            }
            return !otherEntries.hasNext();
        }
    }

    @Override
    public final int hashCode() {
        Map.Entry e;
        int hash;
        hash = 0;
        // The result is the sum of entry hashes, so order does not affect it and an empty map
        // hashes to 0.
        for (Iterator i = iterator(); i.hasNext(); hash += e.hashCode()) {
            e = (Map.Entry) i.next();
        }
        return hash;
    }

    @Override
    public final Iterator iterator() {
        DirectionalIterator it = new DirectionalIterator(this.first, this.last, 0);
        // 注册保持迭代器同步的观察者
        observers.put(it, Boolean.FALSE);
        return it;
    }

    @Override
    public final String toString() {
        // Entries are joined by ", " inside brackets, so an empty map prints "[]".
        StringBuilder sbd = new StringBuilder("[");
        Iterator itr = this.iterator();
        while (itr.hasNext()) {
            Map.Entry e = (Map.Entry) itr.next();
            sbd.append(e.toString());
            if (itr.hasNext()) {
                sbd.append(", ");
            }
        }
        sbd.append("]");
        return sbd.toString();
    }
}
