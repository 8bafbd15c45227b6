package unnamed;

/**
 * Passes child attach and detach events on to the owning screen.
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
	 * Only children that carry a ChildItem are attached; the others are ignored.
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
