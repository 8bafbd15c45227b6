package unnamed;

/**
 * Orders stages by ascending code (the feed priority); both arguments must be Stage objects.
 */
public final class ByIndexComparator extends Comparator {

    public final int compare(final Object o, final Object o2) {
        final Stage stage;
        final int index = (stage = (Stage)o).code;
        final Stage stage2;
        final int index2 = (stage2 = (Stage)o2).code;
        if (index > index2) {
            return 1;
        }
        if (index < index2) {
            return -1;
        }
        return 0;
    }
}
