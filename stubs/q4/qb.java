// Stand-in for an internal helper: a transform function.
package q4;

public interface qb {
    Object a(Object from);
}
