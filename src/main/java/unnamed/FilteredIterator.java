/*
 * Walks a LinkedNodeList from its head with one node of look-ahead, skipping nodes the filter
 * rejects. hasNext fetches and holds the next accepted node, and next returns it or fetches one
 * itself. reset starts the walk again from the head.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class FilteredIterator {
    public final LinkedNodeList source;
    private Linked nextNode;
    private Linked peekedNode;
    private boolean exhausted;
    private Filter filter;

    public FilteredIterator(LinkedNodeList source, Filter filter) {
        this.source = source;
        this.filter = filter;
        reset();
    }

    private Linked findNext() {
        if (exhausted) return null;

        Linked node = nextNode == null ? source.head : nextNode.getNext();
        if (filter != null) {
            // A filter result of 0 rejects a node; a null filter accepts every node.
            while (node != null && filter.accept(node) == 0) {
                node = node.getNext();
            }
        }

        // Once the end is reached, the iterator stays exhausted until reset.
        exhausted = node == null;
        return node;
    }

    public final Linked next() {
        Linked candidate = peekedNode != null ? peekedNode : findNext();
        if (candidate == null) throw new NoSuchElementException();
        nextNode = candidate;
        peekedNode = null;
        return nextNode;
    }

    public final boolean hasNext() {
        if (!exhausted && peekedNode == null) {
            peekedNode = findNext();
            if (peekedNode == null) {
                exhausted = true;
            }
        }
        return !exhausted && peekedNode != null;
    }

    public final void reset() {
        peekedNode = null;
        nextNode = null;
        exhausted = false;
    }
}
