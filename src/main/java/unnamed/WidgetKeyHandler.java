/*
 * Focus handler for a popup. For event types 10 and 12, keys 4 and 256 go back, and key 8 focuses
 * and selects the first action item from the focused one onward, or failing that the nearest one
 * before it. All other keys go to the base handler, and those it leaves unconsumed go to
 * handleUnconsumed. A pointer event of type 21 that the base handler does not consume also goes
 * back.
 */
package unnamed;

final class WidgetKeyHandler extends FocusHandler
{
    private Popup owner;
    
    WidgetKeyHandler(final Popup owner, final Item item, final boolean b) {
        super(item, true);
        this.owner = owner;
    }
    
    public final boolean handleKey(final byte b, final int n) {
        switch (b) {
            case 10:
            case 12: {
                switch (n) {
                    case 4:
                    case 256: {
                        this.goBack();
                        return true;
                    }
                    case 8: {
                        // The focused item itself is checked first.
                        for (Item item = super.focused; item != null; item = item.nextSibling) {
                            if (item instanceof ActionItem) {
                                this.setFocus(item);
                                ((ActionItem)item).onSelect();
                                return true;
                            }
                        }
                        // Only when nothing follows the focus is the search made backward.
                        for (Item item2 = super.focused; item2 != null; item2 = item2.previousSibling) {
                            if (item2 instanceof ActionItem) {
                                this.setFocus(item2);
                                ((ActionItem)item2).onSelect();
                                break;
                            }
                        }
                        // Key 8 is consumed even when no action item is found.
                        return true;
                    }
                    default: {
                        break;
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
        if (!super.handleKey(b, n)) {
            return this.handleUnconsumed(b, n);
        }
        return true;
    }
    
    public final boolean handlePointer(final byte b, final int n, final int n2) {
        final boolean b2 = super.handlePointer(b, n, n2);
        if (b == 21 && !b2) {
            this.goBack();
            return true;
        }
        return b2;
    }

    /**
     * Shows the owner's return screen when it exists and does not itself hold a popup; otherwise
     * closes the root popup.
     */
    private void goBack() {
        // The root must be a Popup, or the cast throws ClassCastException before either branch
        // runs.
        final Popup root = (Popup)super.root;
        if (this.owner.returnScreen != null && !(this.owner.returnScreen.content instanceof Popup)) {
            this.owner.returnScreen.show();
            return;
        }
        root.close();
    }
}
