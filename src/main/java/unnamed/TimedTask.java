package unnamed;

/**
 * An item that notes its last activity, so that a TimeoutChecker can mark it idle.
 */
class TimedTask extends Item {
    /**
     * Last activity time as the TimeoutChecker compares it; timedOut is its idle mark.
     */
    public long lastActivityTime;
    public boolean timedOut;

    TimedTask(String name) {
        super(name);
    }
}
