package unnamed;

/**
 * Passes child attach and detach events on to the owning screen.
 */
final class ChildAttachHandler extends Item {

	private Screen owner;

	public ChildAttachHandler(Screen s) {
		owner = s;
		page = s;
	}

	public ItemListener getPainter() {
		return StackLayout.INSTANCE;
	}

	public Screen getPage() {
		return owner;
	}

	/**
	 * Only children that carry a ChildItem are attached; the others are ignored.
	 */
	protected void onChildAdded(Item child) {
		ChildItem childItem = child.getChild();
		if (childItem != null) {
			owner.attachChild(childItem);
		}
	}

	protected void onChildRemoved(Item child) {
		ChildItem childItem = child.getChild();
		if (childItem != null) {
			owner.detachChild(childItem);
		}
	}
}
