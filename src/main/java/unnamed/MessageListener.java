package unnamed;

/**
 * Receives the messages that screen actions send.
 */
public interface MessageListener {
    /**
     * Return true to take the message; frames below then never see it.
     */
    boolean handleMessage(Object message, Object[] args);
}
