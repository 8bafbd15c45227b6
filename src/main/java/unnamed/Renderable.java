/*
 * A contract for drawing to a Graphics and drawing an overlay between two images.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public interface Renderable {
	boolean render(Graphics g);
	void drawOverlay(Image from, Image to);
}
