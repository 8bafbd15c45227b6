package unnamed;

/**
 * Told when something it shows has changed.
 */
public interface Repaintable {
    /**
     * Called when shown content has changed, so the display can be redrawn.
     */
    void forceRepaint();
}
