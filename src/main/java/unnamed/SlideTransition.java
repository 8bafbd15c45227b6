/*
 * Animates a slide: drawOverlay places the incoming image one full width or height off to the
 * chosen side, and each render call halves that offset and draws the incoming image over the
 * outgoing one until the offset reaches zero.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SlideTransition implements Renderable {

    private Image fromImage;
    private Image toImage;

    private Alignment direction;
    private int offsetX;
    private int offsetY;

    public SlideTransition(Alignment direction) {
        this.direction = direction;
    }

    public final void drawOverlay(Image from, Image to) {
        this.fromImage = from;
        this.toImage = to;

        offsetX = 0;
        offsetY = 0;

        if (direction.isLeft()) {
            offsetX -= to.getWidth();
        } else if (direction.isRight()) {
            offsetX += to.getWidth();
        } else if (direction.isUp()) {
            offsetY -= to.getHeight();
        } else if (direction.isDown()) {
            offsetY += to.getHeight();
        }
    }

    public final boolean render(Graphics g) {
        boolean finished = false;

        // Halving rounds toward zero, so a width of 240 steps 120, 60, 30, 15, 7, 3, 1, 0 and
        // finishes on the eighth frame; when no direction matches, the first frame finishes.
        offsetX /= 2;
        offsetY /= 2;

        g.drawImage(fromImage, 0, 0, 0);
        g.drawImage(toImage, offsetX, offsetY, 0);

        if (offsetX == 0 && offsetY == 0) {
            finished = true;
        }

        return finished;
    }
}
