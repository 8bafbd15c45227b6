package unnamed;

/**
 * Navigation entry for a tree node.
 */
public final class PracticalItem extends Page {

	public PracticalItem(TreeNode t) {
		super(t.name, new StringBuffer("practical(").append(t.name).append(")")
				.toString());
		// leaf nodes open their first page directly
		if (t.children.size() == 0)
			pageId = new StringBuffer("page(").append(t.name).append(", 1)")
					.toString();
	}
}
