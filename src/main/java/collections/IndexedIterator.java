/*
 * Wraps an iterator so that each element comes paired with its position.
 */
package collections;

import java.util.Iterator;

public final class IndexedIterator implements Iterator<IndexedItem> {
    public final Iterator source;
    private int index;

    public IndexedIterator(Iterator source) {
        this.source = source;
    }

    @Override
    public boolean hasNext() {
        return source.hasNext();
    }

    @Override
    public IndexedItem next() {
        // The index is incremented after it is used, so the first item gets 0, the second gets 1,
        // and so on.
        return new IndexedItem(index++, source.next());
    }
}
