package unnamed;

/**
 * A bundled resource could not be found or opened.
 */
public class ResourceException extends Exception {

    public ResourceException() {
        super();
    }

    /**
     * UiManager.openResource throws this with the path when a resource is missing.
     */
    public ResourceException(String message) {
        super(message);
    }
}
