package unnamed;

/**
 * A list of nodes.
 */
public interface ListModel {
}
