/*
 * Focusable item that runs the script set through the onaction attribute when it is selected.
 * Selection comes from the FIRE key, an unhandled key release or a pointer event of type 21. Each
 * path ends in onSelect, which queues the script through UiManager and reports whether a script
 * was set.
 */
package unnamed;

public class ActionItem extends FocusableItem {
    public String onActionScript;

    public ActionItem(String name) {
        super(name);
    }

    public boolean setAttribute(String name, String value) {
        if ("onaction".equals(name)) {
            onActionScript = value;
            return true;
        }
        return super.setAttribute(name, value);
    }

    public boolean onKey(byte type, int key) {
        if (isEnabled()) {
            // Only the FIRE key with event type 10 selects; every other key returns false here.
            if (key == FocusHandler.FIRE && type == 10) {
                return onSelect();
            }
        }
        return false;
    }

    public final boolean onKeyUp(byte type, int key) {
        return isEnabled() && super.onKeyUp(type, key) == false && onSelect();
    }

    public final boolean onPointer(byte type, int x, int y) {
        if (isEnabled() && type == 21) {
            boolean scrolled = super.onPointer(type, x, y);
            if (onSelect() || scrolled) {
                return true;
            } else {
                return false;
            }
        }
        return super.onPointer(type, x, y);
    }

    public boolean onSelect() {
        if (onActionScript != null) {
            UiManager.dispatch(UiManager.createInvocation(onActionScript, this));
            return true;
        }
        return false;
    }
}
