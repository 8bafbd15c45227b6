package unnamed;

/**
 * One row of a wrap layout: its size and the sizes of its children.
 */
final class Row {
    /**
     * first and last bound this row's child sizes; rows chain through next.
     */
    int width;
    int height;
    ItemSize first;
    ItemSize last;
    Row next;

    Row(WrapLayout layout) {
    }
}
