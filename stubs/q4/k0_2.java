// Stand-in for an internal helper: a live, transformed view of a random-access list.
package q4;

import java.util.AbstractList;
import java.util.List;
import java.util.RandomAccess;

public class k0_2 extends AbstractList implements RandomAccess {
    private final List list;
    private final qb transform;

    public k0_2(List list, qb transform) {
        this.list = list;
        this.transform = transform;
    }

    @Override
    public Object get(int index) {
        return transform.a(list.get(index));
    }

    @Override
    public int size() {
        return list.size();
    }
}
