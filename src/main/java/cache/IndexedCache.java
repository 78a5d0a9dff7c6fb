/*
 * A linked node map that finds nodes by HashMap lookup instead of walking the list. When a key is
 * removed, it also drops that key's index entry.
 */
package cache;

import java.util.HashMap;

/**
 * 通过哈希表索引节点的链表映射
 */
public final class IndexedCache extends LinkedNodeMap {

    public final HashMap nodes = new HashMap<>();

    @Override
    public final Node findNode(Object key) {
        return (Node) nodes.get(key);
    }

    @Override
    public final Object remove(Object key) {
        // super.remove calls the overridden findNode, so unlinking also uses the hash lookup.
        Object value = super.remove(key);
        nodes.remove(key);
        return value;
    }
}
