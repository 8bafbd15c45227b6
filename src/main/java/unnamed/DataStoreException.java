package unnamed;

/**
 * Unchecked wrapper for a record store failure; cause holds the original exception.
 */
public class DataStoreException extends RuntimeException {

    /** The record store exception (or other failure) behind this one. */
    public Throwable cause;

    public DataStoreException(Throwable cause) {
        // The message is taken from the cause; a null cause gives a null message.
        super(cause == null ? null : cause.getMessage());
        this.cause = cause;
    }
}
