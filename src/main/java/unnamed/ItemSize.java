package unnamed;

/**
 * A measured size; layouts chain the sizes of a container's children through next.
 */
public final class ItemSize {
    public int width;
    public int height;
    /**
     * getCachedSize clears this link before a measured size is reused.
     */
    public ItemSize next;
    /**
     * The measured item, set by getPreferredSize.
     */
    public Item item;
}
