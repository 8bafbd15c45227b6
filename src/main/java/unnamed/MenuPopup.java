/*
 * Popup holding menu elements for the MenuElement that owns it, with key focus run by a
 * WidgetKeyHandler. dismissMenu lets each MenuElement child update its popup before the popup
 * detaches. Any child removal clears the focus handler.
 */
package unnamed;

public final class MenuPopup extends Popup {
    private final FocusHandler focusHandler;
    final MenuElement owner;

    public MenuPopup(MenuElement owner) {
        super("menupopup");
        this.owner = owner;
        this.style = new LayoutData(null, -1, -1);
        this.focusHandler = new WidgetKeyHandler(this, this, true);
    }

    public final FocusHandler getFocusHandler() {
        return focusHandler;
    }

    final LayoutData style;

    public final LayoutHint getLayoutData() {
        return style;
    }

    public final void dismissMenu() {
        // A popup with no parent is already dismissed.
        if (parent == null) {
            return;
        }
        for (Item child = getFirstChild(); child != null; child = child.nextSibling) {
            if (child instanceof MenuElement) {
                ((MenuElement) child).updatePopup();
            }
        }
        detach();
    }

    protected final void onChildRemoved(Item item) {
        focusHandler.clear();
    }
}
