/*
 * Two-object ordering; ByIndexComparator returns -1, 0 or 1 for before, equal and after.
 */
package unnamed;

public abstract class Comparator
{
    public abstract int compare(final Object first, final Object second);
}
