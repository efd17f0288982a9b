// Stand-in for an internal helper: a live, transformed view of a list without random access.
package h4;

import java.util.AbstractSequentialList;
import java.util.List;
import java.util.ListIterator;
import q4.qb;

public class tc1 extends AbstractSequentialList {
    private final List list;
    private final qb transform;

    public tc1(List list, qb transform) {
        this.list = list;
        this.transform = transform;
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public ListIterator listIterator(int index) {
        final ListIterator it = list.listIterator(index);
        return new ListIterator() {
            public boolean hasNext() { return it.hasNext(); }
            public Object next() { return transform.a(it.next()); }
            public boolean hasPrevious() { return it.hasPrevious(); }
            public Object previous() { return transform.a(it.previous()); }
            public int nextIndex() { return it.nextIndex(); }
            public int previousIndex() { return it.previousIndex(); }
            public void remove() { it.remove(); }
            public void set(Object o) { throw new UnsupportedOperationException(); }
            public void add(Object o) { throw new UnsupportedOperationException(); }
        };
    }
}
