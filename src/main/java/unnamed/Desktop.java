/*
 * Desktop is the root of the widget tree and holds the current screen as its only regular child.
 * It also owns an overlay for dialogs, a drag holder, and a stack of focus handlers; popups push
 * their handler above the screen's base handler. setCurrentView swaps screens, closes open popups
 * and arms the canvas transition. Painting draws a background, the screen, an optional hatched
 * shade under the top dialog, and then the overlay.
 */
package unnamed;

import java.util.Stack;

import javax.microedition.lcdui.Graphics;

public final class Desktop extends Item
{

    final LayoutData floatingLayoutData = new LayoutData(null, -1, -1);
    /**
     * Filled by attachChild and emptied by detachChild and reset; the last element is the handler
     * in charge.
     */
    final Stack handlerStack = new Stack();
    /**
     * Taken from the focus handler of the screen last added; it is cleared whenever a child is
     * removed.
     */
    private FocusHandler baseHandler = null;
    final ChildAttachHandler overlay = new ChildAttachHandler(this);
    public Screen currentView;
    public final PlaceholderNode dragHolder;

    public Desktop()
    {
        super("desktop");
        this.dragHolder = new PlaceholderNode(this);
    }

    public final void setBounds(int x, int y, int width, int height)
    {
        super.setBounds(x, y, width, height);
        // The overlay gets the same rectangle, so dialogs can cover the whole desktop.
        this.overlay.setBounds(x, y, width, height);
    }

    public final boolean isDesktop()
    {
        return true;
    }

    public final Desktop getDesktop()
    {
        return this;
    }

    public final void setCurrentView(Screen view)
    {
        // The old view is detached before anything else. The transition test still sees the old
        // view, so the first screen ever shown appears without a transition. super.addChild is
        // used because this class's own addChild adds nothing.
        if (this.currentView != view) {
            if (this.currentView != null) {
                this.currentView.detach();
            }
            MenuElement.closeOpenPopups();
            if (view != null) {
                Renderable transition = view.getTransition();
                if (transition != null && this.currentView != null) {
                    Navigation canvas = UiManager.getCanvas();
                    canvas.transition = transition;
                    canvas.transitionFinished = false;
                }
            }
            this.currentView = view;
            if (view != null) {
                super.addChild(view);
            }
        }
    }

    public final Item findChild(String name)
    {
        // The overlay is searched only when the screen tree has no item of that name.
        Item found = super.findChild(name);
        if (found == null) {
            found = this.overlay.findChild(name);
        }
        return found;
    }

    /**
     * The desktop itself has no handler; getTopFocusHandler gives the one in use.
     */
    public final FocusHandler getFocusHandler()
    {
        return null;
    }

    /**
     * The top of the stack wins. With an empty stack this falls back to baseHandler, which may be
     * null.
     */
    public final FocusHandler getTopFocusHandler()
    {
        if (this.handlerStack.isEmpty()) {
            return this.baseHandler;
        }
        return (FocusHandler) this.handlerStack.lastElement();
    }

    public final ItemListener getLayout()
    {
        return Themes.DEFAULT;
    }

    public final LayoutHint getLayoutData()
    {
        return null;
    }

    public final Insets getPadding()
    {
        return Item.DEFAULT_PADDING;
    }

    public final Insets getMargin()
    {
        return Item.DEFAULT_MARGIN;
    }

    public final Insets getBorder()
    {
        return Item.DEFAULT_BORDER;
    }

    public final void attach(Item item, int x, int y)
    {
        if (item != null) {
            // A null item is ignored; otherwise the item is placed in the drag holder at x, y.
            this.dragHolder.placeAt(item, x, y);
        }
    }

    /**
     * With restore and a saved original parent, the current child is handed back to that parent;
     * otherwise it is removed. Either way it is returned, or null when the drag holder is empty.
     */
    public final Item popCurrent(boolean restore)
    {
        Item current = this.dragHolder.getFirstChild();
        Item originalParent = this.dragHolder.originalParent;
        if (restore && originalParent != null) {
            originalParent.addChild(current);
        } else if (current != null) {
            current.detach();
        }
        return current;
    }

    public final void addDialog(Item dialog)
    {
        this.overlay.addChild(dialog);
    }

    /**
     * Returns null and adds nothing. Screens come in through setCurrentView and dialogs through
     * addDialog.
     */
    public final Item addChild(Item item)
    {
        return null;
    }

    public final void reset()
    {
        // getTopFocusHandler must not be null here, or dismiss throws.
        this.getTopFocusHandler().dismiss();
        // The stack is cleared only after the top handler has been dismissed, and then the screen
        // is dropped.
        this.handlerStack.removeAllElements();
        this.setCurrentView(null);
    }

    public final void removeChild(Item item)
    {
        super.removeChild(item);
        // After a removal, the canvas works out the focus again.
        UiManager.getCanvas().updateFocus();
    }

    public final void release()
    {
        this.relayout();
    }

    protected final void relayout()
    {
        super.relayout();
        // The overlay is laid out separately, since it is not in the child list.
        this.overlay.relayout();
    }

    protected final void repaintRegion(int x, int y, int width, int height)
    {
        UiManager.getCanvas().repaintArea(x, y, width, height);
    }

    public final void paintItem(Graphics g)
    {
        if (this.getBackground() == null) {
            // With no background, the whole area is filled white.
            g.setColor(16777215);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
        }
        super.paintItem(g);
        Color shade;
        if (this.overlay.getTopChild() != null && (shade = this.overlay.getTopChild().getShadeColor()) != null) {
            // First loop: lines from (i,0) to (0,i) every 2 pixels, for i below the longer side.
            // Second loop: it reuses the i left by the first loop. On a 240x320 desktop, i ends at
            // 320, and lines run from (320,j) to (j,320) for even j below 240.
            int max = Math.max(this.getWidth(), this.getHeight());
            int min = Math.min(this.getWidth(), this.getHeight());
            g.setColor(shade.getRgb());
            // diagonal hatching behind the top overlay
            int i;
            for (i = 0; i < max; i += 2) {
                g.drawLine(i, 0, 0, i);
            }
            for (int j = 0; j < min; j += 2) {
                g.drawLine(i, j, j, i);
            }
        }
        // The overlay is painted last, so dialogs sit above the shade.
        this.overlay.paintItem(g);
    }

    public final void paint(Graphics g)
    {
        this.paintAll(g);
    }

    protected final void onChildAdded(Item item)
    {
        // An item without a focus handler leaves the previous baseHandler in place.
        FocusHandler handler = item.getFocusHandler();
        if (handler != null) {
            this.baseHandler = handler;
        }
    }

    protected final void onChildRemoved(Item item)
    {
        // Cleared on every removal; setCurrentView then adds the new screen, and onChildAdded sets
        // its handler again.
        this.baseHandler = null;
    }

    /** Puts the focus handler of a popup on top of the stack. */
    final void attachChild(FocusHandler handler) {
        this.handlerStack.addElement(handler);
    }

    final void detachChild(FocusHandler handler) {
        // removeElement takes out the first matching handler only; the canvas then updates the
        // focus.
        this.handlerStack.removeElement(handler);
        UiManager.getCanvas().updateFocus();
    }
}
