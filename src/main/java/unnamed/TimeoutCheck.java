package unnamed;

/**
 * Expires once the owner's timeout has passed since creation, and notifies the owner.
 */
final class TimeoutCheck implements Expirable
{
    private long startTime;
    private Popup owner;
    
    TimeoutCheck(final Popup owner) {
        this.owner = owner;
        this.startTime = System.currentTimeMillis();
    }
    
    public final boolean tick() {
        if (System.currentTimeMillis() - this.startTime > Popup.getTimeout(this.owner)) {
            this.owner.onTimeout();
            return true;
        }
        return false;
    }
}
