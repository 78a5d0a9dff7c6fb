/*
 * A key/value entry whose key and value are fixed but whose neighbour links can change. The hash
 * follows Map.Entry's formula, key hash XOR value hash. equals accepts only other Nodes, so two
 * nodes with equal key and value are equal wherever they sit.
 */
package cache;

import java.util.Map;

/**
 * One entry of a LinkedNodeMap, linked to its neighbours in both directions.
 */
public final class Node implements Map.Entry {

    public final Object key;
    public final Object value;
    public Node next;
    public Node prev;

    public Node(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public Object getKey() {
        return key;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public Object setValue(Object value) {
        throw new UnsupportedOperationException("An entry modification is not supported");
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Node)) {
            return false;
        }
        Node other = (Node) obj;
        // Key and value must not be null, or this and hashCode throw NullPointerException.
        return key.equals(other.key) && value.equals(other.value);
    }

    @Override
    public int hashCode() {
        return key.hashCode() ^ value.hashCode();
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
