package unnamed;

/**
 * A value held by a list node.
 */
public interface ListEntry {
}
