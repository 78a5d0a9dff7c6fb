/*
 * Implementors can still follow the removed node's links here.
 */
package cache;

/**
 * Told of each node a LinkedNodeMap removes, before the node is unlinked.
 */
public abstract class NodeObserver {

    public abstract void onNodeRemoved(Node node);
}
