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
		Item ti = parent;
		super.onSelect();
		if(ti != null && (ti instanceof MenuPopup)) {
			((MenuPopup)ti).dismissMenu();
		}
		return true;
	}

	
}
