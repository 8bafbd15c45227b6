/*
 * Fades one captured image out on top of another. drawOverlay resets the clock, copies the first
 * image's ARGB pixels and keeps the second image as the backdrop. Each render draws the backdrop
 * and, until the duration has passed or pixel 0's alpha falls below one step, subtracts one alpha
 * step from every other pixel, alternating the two sets between frames, then draws the pixels over
 * it. render returns true once the fade is over and must not be called before drawOverlay has
 * filled the pixels.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FadeEffect implements Renderable
{
    private int duration;
    private long startTime;
    private int alphaStep;
    private int alphaDecrement;
    private Image currentImage;
    private int[] pixels;
    private int width;
    private int height;
    private int frame;
    
    public FadeEffect(final int duration) {
        this.startTime = -1L;
        this.frame = 0;
        this.duration = duration;
        // With a 500 ms duration and a 50 ms frame interval, alphaStep is 255 / 10 = 25; a
        // duration shorter than the interval makes the inner division yield 0 and throws
        // ArithmeticException.
        this.alphaStep = 255 / (duration / TaskRunner.instance.getFrameInterval());
        // Shifting into the top byte makes the subtraction change only the alpha channel.
        this.alphaDecrement = this.alphaStep << 24;
    }
    
    public final void drawOverlay(final Image image, final Image currentImage) {
        this.startTime = -1L;
        this.width = image.getWidth();
        this.height = image.getHeight();
        image.getRGB(this.pixels = new int[this.width * this.height], 0, this.width, 0, 0, this.width, this.height);
        this.currentImage = currentImage;
    }
    
    public final boolean render(final Graphics graphics) {
        graphics.drawImage(this.currentImage, 0, 0, 0);
        // The clock starts at the first render after drawOverlay, not at drawOverlay itself.
        if (this.startTime == -1L) {
            this.startTime = System.currentTimeMillis();
        }
        if (System.currentTimeMillis() - this.startTime > this.duration || this.pixels.length == 0 || this.pixels[0] >>> 24 < this.alphaStep) {
            return true;
        }
        // Lowers the alpha of every other pixel, alternating each frame.
        for (int i = this.pixels.length - 1 - this.frame++ % 2; i >= 0; i -= 2) {
            this.pixels[i] -= this.alphaDecrement;
        }
        graphics.drawRGB(this.pixels, 0, this.width, 0, 0, this.width, this.height, true);
        return false;
    }
}
