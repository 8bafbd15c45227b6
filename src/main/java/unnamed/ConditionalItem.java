/*
 * Item tied to a Section: it takes its layout hint from the section's style and paints only while
 * the section is not hidden.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ConditionalItem extends Item {

	private Section section;

	ConditionalItem(Section section, String tag) {

		super(tag);
		this.section = section;
	}

	public LayoutHint getLayoutData() {
		return section.style;
	}

	public void paint(Graphics g) {
		if (!section.hidden)
			super.paint(g);
	}
}
