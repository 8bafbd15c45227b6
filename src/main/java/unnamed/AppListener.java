package unnamed;

/**
 * Told of the errors a task of the task runner throws.
 */
public interface AppListener {
    void a(Expirable e, Error error);

    void a(Expirable e, Exception exception);
}
