package unnamed;

public class MenuItem extends ActionItem {

	public MenuItem() {
		this("menuitem");
	}
	
	public MenuItem(String name) {
		super(name);
	}
	
	public boolean onSelect() {
		// The item is read before the base select handling runs, and that earlier value is the one
		// whose action is executed.
		Item ti = parent;
		super.onSelect();
		if(ti != null && (ti instanceof MenuPopup)) {
			((MenuPopup)ti).dismissMenu();
		}
		return true;
	}

	
}
