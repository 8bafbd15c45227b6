package unnamed;

/**
 * Tabs: a bar with each tab's button over the content of the selected tab. Left and right select
 * the previous and next enabled tab.
 */
public final class TabFolder extends Item {
    /**
     * buttonBar holds each tab's button; container holds tab contents and every other child.
     */
    private final LayoutDataElement buttonBar;
    private final ContainerNode container;
    TabItem selectedTab;

    public TabFolder() {
        super("tabfolder");
        buttonBar = new LayoutDataElement(this, "tabfolderbuttonbar", false);
        container = new ContainerNode(this, "tabfoldercontainer");
        // super.addChild is used because this class's addChild routes everything into container.
        super.addChild(buttonBar);
        super.addChild(container);
    }

    /** A tab goes into the content, its button into the bar. */
    public final Item addChild(Item child) {
        if (child instanceof TabItem) {
            TabItem tab = (TabItem) child;
            // Tabs start hidden; only select shows one.
            tab.setVisible(false);
            container.addChild(tab);
            buttonBar.addChild(tab.getButton());
            tab.onChildAdded(tab);
            // The first enabled tab added becomes selected. Later additions do not change the
            // selection.
            if (selectedTab == null && tab.isEnabled()) {
                select(tab);
            }
        } else {
            container.addChild(child);
        }
        // Returns the folder, not the child.
        return this;
    }

    public final Item getChild(String tag) {
        // UiManager.fill looks parts up with getChild, so a tabfolderbuttonbar element in a screen
        // file fills this bar instead of adding a new child.
        if ("tabfolderbuttonbar".equals(tag)) {
            return buttonBar;
        }
        return super.getChild(tag);
    }

    public final void select(TabItem tab) {
        // Reselecting the current tab does nothing, so focus is not moved again.
        if (tab == selectedTab) {
            return;
        }
        TabItem old = selectedTab;
        selectedTab = tab;
        if (old != null) {
            old.setVisible(false);
            old.setSelected(false, false);
        }
        // Null hides the old tab and leaves none selected.
        if (tab != null) {
            tab.setVisible(true);
            tab.setSelected(true, false);
            // The screen's focus follows into the shown tab, to the item its own handler holds.
            FocusHandler f = tab.getFocusHandler();
            Screen screen = getScreen();
            // Screen focus moves only if the tab's handler holds an item or can advance to one;
            // otherwise it stays where it was.
            if (screen != null && (f.getCurrent() != null || f.advance())) {
                screen.getFocusHandler().setFocus(f.getCurrent());
            }
        }
    }

    /** Selects another tab when the selected one can no longer be selected. */
    public final void refresh() {
        // Also reselects when the selected tab has been moved out of container.
        if (selectedTab == null || !selectedTab.isEnabled() || selectedTab.parent != container) {
            // With no enabled tab left, this ends in select(null).
            updateSelection(true, true);
        }
    }

    /** Selects the nearest enabled tab after (forward) or before the selected one, wrapping if asked. */
    public final void updateSelection(boolean forward, boolean wrap) {
        TabItem next = findTab(selectedTab, forward);
        // Wrapping searches again from the far end. That search may find the current tab itself,
        // which select treats as no change.
        if (next == null && wrap) {
            next = findTab(null, forward);
        }
        select(next);
    }

    private TabItem findTab(TabItem from, boolean forward) {
        Item i;
        // A tab that is no longer in container starts the search from the first or last child.
        if (from == null || from.parent != container) {
            i = forward ? container.getFirstChild() : container.getTopChild();
        } else {
            i = forward ? from.nextSibling : from.previousSibling;
        }
        for (; i != null; i = forward ? i.nextSibling : i.previousSibling) {
            // Skips children that are not tabs, and disabled tabs.
            if (i instanceof TabItem && i != from && ((TabItem) i).isEnabled()) {
                return (TabItem) i;
            }
        }
        return null;
    }

    final void onTabSelected(TabItem tab) {
        // Selecting a disabled tab is ignored.
        if (tab.isEnabled()) {
            select(tab);
        }
    }

    public final boolean onKey(byte type, int key) {
        // Only key types 10 and 12 are handled. RIGHT searches forward, LEFT backward, both
        // wrapping.
        if ((type == 10 || type == 12) && (key == FocusHandler.LEFT || key == FocusHandler.RIGHT)) {
            TabItem before = selectedTab;
            updateSelection(key == FocusHandler.RIGHT, true);
            // Consumed only if the selection changed; with one enabled tab, the key passes on.
            return selectedTab != before;
        }
        return false;
    }
}
