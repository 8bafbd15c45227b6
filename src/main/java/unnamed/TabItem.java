/*
 * Tab that keeps its selection in step with the TabFolder it sits under. Attribute changes edit
 * the button's label and icon or drive selection. Both enabled and selected call into the folder,
 * and setSelected then flips the button state and runs the onselect or onunselect script. The
 * folder link is picked up in onChildAdded and dropped in onChildRemoved, and layout keeps the
 * focus handler on a focusable item.
 */
package unnamed;

/**
 * A tab inside a TabFolder. Its enabled and selected state live on its button, which also holds the
 * optional label and icon children.
 */
public final class TabItem extends Item {
    private static final ItemListener tabLayout = Themes.LAYOUT;
    private TabFolder tabGroup;
    private final TabButton button = new TabButton(this);
    private final FocusHandler focusHandler = new FocusHandler(this, false);
    private String onSelectScript;
    private String onUnselectScript;

    public TabItem() {
        super("tabitem");
    }

    public final boolean setAttribute(String name, String value) {
        if ("label".equals(name)) {
            TabButton button = this.button;
            if (button != null) {
                // The label is created and added to the button on first use. A null value on an
                // existing label removes it instead of setting its text.
                if (button.label == null) {
                    button.label = new Animatable();
                    button.addChild(button.label);
                } else if (value == null) {
                    button.label.detach();
                    button.label = null;
                    return true;
                }
                button.label.setText(value);
            }
            return true;
        } else if ("icon".equals(name)) {
            TabButton button = this.button;
            if (button != null) {
                // Handled the same way as the label, with a Picture that takes the value as its
                // source.
                if (button.icon == null) {
                    button.icon = new Picture();
                    button.addChild(button.icon);
                } else if (value == null) {
                    button.icon.detach();
                    button.icon = null;
                    return true;
                }
                button.icon.setSrc(value);
            }
            return true;
        } else if ("enabled".equals(name)) {
            boolean enabled = ExitAction.isTrue(value);
            button.setEnabled(enabled);
            if (tabGroup != null) {
                // Enabling a tab selects it if the folder has no selection yet.
                if (enabled) {
                    if (tabGroup.selectedTab == null) {
                        tabGroup.select(this);
                    }
                } else if (tabGroup.selectedTab == this) {
                    // Disabling the selected tab first lets the folder refresh. If this tab is
                    // still selected after that, the selection is cleared.
                    tabGroup.refresh();
                    if (tabGroup.selectedTab == this) {
                        tabGroup.select(null);
                    }
                }
            }
            return true;
        } else if ("selected".equals(name)) {
            boolean selected = ExitAction.isTrue(value);
            // Setting the state the tab already has does nothing, so the scripts do not run again.
            if (selected != button.isSelected()) {
                setSelected(selected, true);
            }
            return true;
        } else if ("onselect".equals(name)) {
            onSelectScript = value;
            return true;
        } else if ("onunselect".equals(name)) {
            onUnselectScript = value;
            return true;
        } else {
            return super.setAttribute(name, value);
        }
    }

    public final Item getChild(String name) {
        if ("tabitembutton".equals(name)) {
            return button;
        } else {
            return super.getChild(name);
        }
    }

    public final FocusHandler getFocusHandler() {
        return focusHandler;
    }

    public final LayoutHint getLayoutData() {
        return LayoutPresets.COMPACT;
    }

    protected final Object getDefaultAttribute(String name) {
        if ("layout".equals(name)) {
            return tabLayout;
        } else {
            return super.getDefaultAttribute(name);
        }
    }

    public final TabButton getButton() {
        return this.button;
    }

    public final boolean isEnabled() {
        return button.isEnabled();
    }

    public final boolean isSelected() {
        return button.isSelected();
    }

    protected final void setSelected(boolean selected, boolean propagate) {
        // With propagate set, the folder is told first: selecting goes through select(this), and
        // unselecting asks the folder to update its selection.
        if (propagate && tabGroup != null) {
            if (selected) {
                tabGroup.select(this);
            } else {
                tabGroup.updateSelection(true, true);
            }
        }
        // Scripts run only when the button's state actually changes.
        if (selected != button.isSelected()) {
            button.setSelectedState(selected);
            if (selected && (onSelectScript != null)) {
                UiManager.dispatch(UiManager.createInvocation(onSelectScript, this));
            } else if (!selected && (onUnselectScript != null)) {
                UiManager.dispatch(UiManager.createInvocation(onUnselectScript, this));
            }
        }
    }

    protected final void layout() {
        super.layout();
        Item current;
        // When there is no current focus, or the current item can no longer take focus, the
        // handler moves on to the next item.
        if ((current = focusHandler.getCurrent()) == null || (current != null && !current.isFocusable())) {
            focusHandler.advance();
        }
    }

    protected final void onChildAdded(Item child) {
        // The group is taken from this tab's grandparent, and only when that is a TabFolder.
        if (child == this && parent != null && parent.parent instanceof TabFolder) {
            this.tabGroup = (TabFolder) parent.parent;
        }
    }

    protected final void onChildRemoved(Item child) {
        // Any removal notice detaches the button and drops the folder link, so the tab no longer
        // acts on that folder.
        if (button != null) {
            button.detach();
        }
        tabGroup = null;
    }

    // package-private friend access
    static TabFolder getTabGroup(TabItem tab) {
        // Gives other classes in the package access to the folder link.
        return tab.tabGroup;
    }
}
