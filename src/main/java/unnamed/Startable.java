package unnamed;

/**
 * A frame that starts when it is pushed.
 */
public interface Startable {
    /**
     * Called when the frame is pushed, to begin its work.
     */
    void start();
}
