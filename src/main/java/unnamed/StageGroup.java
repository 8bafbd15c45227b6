/*
 * Groups a stage with a Vector of items and an index number, all set at construction.
 */
package unnamed;

import java.util.Vector;

public final class StageGroup {

	public final Stage stage;
	public Vector items;
	int index;

	public StageGroup(Stage stage, Vector items, int index) {
		this.stage = stage;
		this.items = items;
		this.index = index;
	}
}
