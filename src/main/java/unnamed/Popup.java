package unnamed;

/**
 * A box shown over the current screen, holding content and optional buttons; it closes after its
 * duration, on back, or through close().
 */
public class Popup extends Item {
    /**
     * Shared by every popup; getLayoutData returns it whatever the style class.
     */
    private static final LayoutData CENTERED = new LayoutData(Alignment.CENTER, FixedPoint.ONE * 9 / 10, -1);

    public boolean finished;
    public boolean closed;
    public Screen returnScreen;
    private FocusHandler focusHandler;
    /**
     * -1 until show is called; getTimeout reads it.
     */
    private int duration = -1;
    private String closeAction;

    public Popup(String name) {
        super(name);
    }

    public FocusHandler getFocusHandler() {
        // Made on first use and kept for the popup's life.
        if (focusHandler == null) {
            focusHandler = new WidgetKeyHandler(this, this, true);
        }
        return focusHandler;
    }

    public LayoutHint getLayoutData() {
        return CENTERED;
    }

    final void setCloseAction(String closeAction) {
        this.closeAction = closeAction;
    }

    /** Shows the popup on the desktop; a positive duration closes it after that many ms. */
    public final void show(int duration) {
        // Flags are reset so a closed popup can be shown again.
        this.duration = duration;
        finished = false;
        closed = false;
        UiManager.getDesktop().addDialog(this);
        // Focus advances only after the popup is on the desktop.
        getFocusHandler().advance();
        if (duration > 0) {
            // Only a positive duration starts a timeout check. 0 or -1 leaves the popup open until
            // it is closed.
            TaskRunner.instance.addTask(new TimeoutCheck(this));
        }
        UiManager.getCanvas().refresh();
    }

    /** The popup that holds the item, or null. */
    static Popup enclosing(Item item) {
        // Returns the item itself when it is a popup, and null when no ancestor is one.
        while (item != null && !(item instanceof Popup)) {
            item = item.parent;
        }
        return (Popup) item;
    }

    static int getTimeout(Popup popup) {
        return popup.duration;
    }

    final void onTimeout() {
        close();
    }

    /** Takes the popup off the desktop; the close action, if any, is sent once. */
    public final void close() {
        // Flags are set even when the popup was never on the desktop.
        finished = true;
        closed = true;
        // A popup without a parent is not detached, sends no close action and causes no refresh.
        if (parent != null) {
            detach();
            if (closeAction != null) {
                // Sent after detaching, so the action runs with the popup already gone.
                UiManager.dispatch(UiManager.createInvocation(closeAction, this));
            }
            UiManager.getCanvas().refresh();
        }
    }

    /**
     * Disposing also sends the close action.
     */
    public void dispose() {
        close();
    }
}
