package unnamed;

/**
 * Passes the focus handlers of added and removed children on to the owning desktop.
 */
final class ChildAttachHandler extends Item {

	private Desktop owner;

	public ChildAttachHandler(Desktop s) {
		owner = s;
		page = s;
	}

	public ItemListener getLayout() {
		return StackLayout.INSTANCE;
	}

	public Desktop getDesktop() {
		return owner;
	}

	/**
	 * Only children that carry a FocusHandler have it attached; the others are ignored.
	 */
	protected void onChildAdded(Item child) {
		FocusHandler childItem = child.getFocusHandler();
		if (childItem != null) {
			owner.attachChild(childItem);
		}
	}

	protected void onChildRemoved(Item child) {
		FocusHandler childItem = child.getFocusHandler();
		if (childItem != null) {
			owner.detachChild(childItem);
		}
	}
}
