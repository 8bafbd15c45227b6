/*
 * Screen-level focus handler that reports every key as consumed. Keys the base handler leaves
 * alone are dropped, except that for event types 10 and 12 the keys 32 and 64 first run onSelect
 * on the owner's soft-key menu item for that key, if there is one.
 */
package unnamed;

final class KeyHandler extends FocusHandler {
    private Screen owner;

    KeyHandler(final Screen owner, final Item item, final boolean b) {
        super(item, false);
        this.owner = owner;
    }

    public final boolean handleKey(final byte b, final int n) {
        if (!super.handleKey(b, n)) {
            switch (b) {
                default: {
                    return true;
                }
                case 10:
                case 12:
                    if (n != 32 && n != 64) {
                        return true;
                    }
                    MenuItem menuItem;
                    if ((menuItem = this.owner.getSoftKeyItem(n)) != null) {
                        menuItem.onSelect();
                    }
                    return true;
            }
        }
        return true;
    }
}
