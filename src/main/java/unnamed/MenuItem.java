package unnamed;

public class MenuItem extends ActionItem {

	public MenuItem() {
		this("menuitem");
	}
	
	public MenuItem(String name) {
		super(name);
	}
	
	public boolean onSelect() {
		// The parent is read before the base select handling runs its action, and its menu popup is
		// then dismissed.
		Item oldParent = parent;
		super.onSelect();
		if(oldParent != null && (oldParent instanceof MenuPopup)) {
			((MenuPopup)oldParent).dismissMenu();
		}
		return true;
	}

	
}
