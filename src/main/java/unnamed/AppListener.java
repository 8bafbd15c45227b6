package unnamed;

/**
 * Told of the errors a task of the task runner throws.
 */
public interface AppListener {
    /**
     * Errors and Exceptions arrive through separate overloads.
     */
    void onTaskError(Expirable e, Error error);

    void onTaskError(Expirable e, Exception exception);
}
