package unnamed;

import java.util.Stack;

import javax.microedition.lcdui.Graphics;

/**
 * Root item named "desktop". The overlay holds dialogs, which are painted and searched after the
 * main tree.
 */
public final class Screen extends Item
{

    final LayoutData rootNode = new LayoutData(null, -1, -1);
    final Stack screenStack = new Stack();
    private Command2 baseScreen = null;
    final ChildAttachHandler overlay = new ChildAttachHandler(this);
    public Form currentView;
    public final PlaceholderNode navigator;

    public Screen()
    {
        super("desktop");
        this.navigator = new PlaceholderNode(this);
    }

    /**
     * Keeps the overlay covering exactly the desktop area.
     */
    public final void setBounds(int x, int y, int width, int height)
    {
        super.setBounds(x, y, width, height);
        this.overlay.setBounds(x, y, width, height);
    }

    public final boolean isDesktop()
    {
        return true;
    }

    public final Screen getDesktop()
    {
        return this;
    }

    /**
     * Does nothing for the same view. Otherwise the old view is removed and popups closed before
     * the new one is attached. A transition runs only when an existing view is replaced, never for
     * the first view.
     */
    public final void setCurrentView(Form view)
    {
        if (this.currentView != view) {
            if (this.currentView != null) {
                this.currentView.removeFromParent();
            }
            MenuElement.closeOpenPopups();
            if (view != null) {
                Renderable transition = view.getTransition();
                if (transition != null && this.currentView != null) {
                    Navigation canvas = Display.getCanvas();
                    canvas.transition = transition;
                    canvas.transitionFinished = false;
                }
            }
            this.currentView = view;
            if (view != null) {
                super.resolveFocus(view);
            }
        }
    }

    /**
     * The main tree wins; the overlay is searched only when it has no match.
     */
    public final Item findComponent(String name)
    {
        Item found = super.findComponent(name);
        if (found == null) {
            found = this.overlay.findComponent(name);
        }
        return found;
    }

    public final Command2 getPendingScreen()
    {
        return null;
    }

    /**
     * The top of the stack wins. With an empty stack this falls back to baseScreen, which may be
     * null.
     */
    public final Command2 getTopScreen()
    {
        if (this.screenStack.isEmpty()) {
            return this.baseScreen;
        }
        return (Command2) this.screenStack.lastElement();
    }

    public final ItemListener getStyle()
    {
        return Themes.DEFAULT;
    }

    public final ButtonModel getOverlayInfo()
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
            // Null items are ignored.
            this.navigator.placeAt(item, x, y);
        }
    }

    /**
     * With restore and a saved sibling, the current child is handed back to that sibling;
     * otherwise it is removed. Either way it is returned, or null when the navigator is empty.
     */
    public final Item popCurrent(boolean restore)
    {
        Item current = this.navigator.getFirstChild();
        Item sibling = this.navigator.savedSibling;
        if (restore && sibling != null) {
            sibling.resolveFocus(current);
        } else if (current != null) {
            current.removeFromParent();
        }
        return current;
    }

    public final void addDialog(Item dialog)
    {
        this.overlay.resolveFocus(dialog);
    }

    /**
     * Always null here. Views come in through setCurrentView and dialogs through addDialog.
     */
    public final Item resolveFocus(Item item)
    {
        return null;
    }

    public final void reset()
    {
        // getTopScreen must not be null here, or dismiss throws.
        this.getTopScreen().dismiss();
        this.screenStack.removeAllElements();
        this.setCurrentView((Form) null);
    }

    public final void removeChild(Item item)
    {
        super.removeChild(item);
        // Focus is recomputed after a removal so it cannot stay on the removed item.
        Display.getCanvas().updateFocus();
    }

    public final void release()
    {
        this.relayout();
    }

    protected final void relayout()
    {
        super.relayout();
        this.overlay.relayout();
    }

    protected final void repaintRegion(int x, int y, int width, int height)
    {
        Display.getCanvas().repaintArea(x, y, width, height);
    }

    public final void paintDesktop(Graphics g)
    {
        // The white fill is drawn only when no background is set.
        if (this.getBackground() == null) {
            g.setColor(16777215);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
        }
        super.paintDesktop(g);
        Color shade;
        if (this.overlay.getTopChild() != null && (shade = this.overlay.getTopChild().getShadeColor()) != null) {
            int max = Math.max(this.getWidth(), this.getHeight());
            int min = Math.min(this.getWidth(), this.getHeight());
            g.setColor(shade.getRgb());
            // diagonal hatching behind the top overlay
            int i;
            // Lines from (i,0) to (0,i) every 2 px cover the top-left triangle. i ends at the
            // first even value not below max, and the second loop starts from there.
            for (i = 0; i < max; i += 2) {
                g.drawLine(i, 0, 0, i);
            }
            for (int j = 0; j < min; j += 2) {
                g.drawLine(i, j, j, i);
            }
        }
        // Painted last so dialogs sit above the hatching.
        this.overlay.paintDesktop(g);
    }

    public final void paint(Graphics g)
    {
        this.paintAll(g);
    }

    protected final void rememberScreen(Item item)
    {
        // An item without a pending screen leaves the previous baseScreen in place.
        Command2 screen = item.getPendingScreen();
        if (screen != null) {
            this.baseScreen = screen;
        }
    }

    protected final void forgetScreen(Item item)
    {
        this.baseScreen = null;
    }

}
