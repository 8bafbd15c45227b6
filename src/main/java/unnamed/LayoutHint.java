package unnamed;

/**
 * Layout data that a child gives its parent's layout.
 */
public interface LayoutHint {
}
