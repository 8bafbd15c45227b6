package unnamed;

/**
 * Decides which list nodes an iterator returns: 0 skips the node.
 */
public interface Filter {
    int accept(Linked node);
}
