/*
 * Holds two separate pieces: a static helper that shrinks an image to a given width by
 * nearest-neighbour sampling, and an Expirable task whose tick loads the layout named by its
 * PageData, binds that data, shows the result and returns true.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ImageScaler implements Expirable
{
    public PageData dataSource;
    
    public ImageScaler() {
    }
    
    // Scales the image down to the given width, keeping its aspect ratio.
    public static Image scaleImageWidth(final Image image, final int newWidth) {
        final int width = image.getWidth();
        // Widths equal to or above the current one return the same image, so images are never
        // enlarged.
        if (newWidth >= width) {
            return image;
        }
        final int height = image.getHeight();
        final int fixedWidth = FixedPoint.toFixed(width);
        final int fixedHeight = FixedPoint.toFixed(height);
        // Height follows the width ratio and is rounded up: for a 200x150 image scaled to 64, the
        // ratio is 200 / 64 = 3.125, and 150 / 3.125 gives a height of 48.
        final int newHeight = FixedPoint.toInt(FixedPoint.ceil(FixedPoint.divide(fixedHeight, FixedPoint.divide(fixedWidth, FixedPoint.toFixed(newWidth)))));
        System.err.println(new StringBuffer("dimensions: ").append(width).append("x").append(height).toString());
        System.err.println(new StringBuffer("       new: ").append(newWidth).append("x").append(newHeight).toString());
        final int[] array = new int[image.getWidth() * image.getHeight()];
        image.getRGB(array, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        // The true flag keeps the alpha channel of the copied pixels.
        return Image.createRGBImage(resamplePixels(array, image.getWidth(), image.getHeight(), newWidth, newHeight), newWidth, newHeight, true);
    }
    
    // Nearest-neighbour resampling.
    private static int[] resamplePixels(final int[] pixels, final int width, final int height, final int newWidth, final int newHeight) {
        final int[] scaled = new int[newWidth * newHeight];
        for (int i = 0; i < newHeight; ++i) {
            // Source row and column are truncated products; going from 200 to 64 wide, target
            // column 10 reads source column 10 * 200 / 64 = 31.
            final int sourceRow = i * height / newHeight;
            for (int j = 0; j < newWidth; ++j) {
                scaled[newWidth * i + j] = pixels[width * sourceRow + j * width / newWidth];
            }
        }
        return scaled;
    }
    
    public ImageScaler(final PageData dataSource) {
        this.dataSource = dataSource;
    }

    public boolean tick() {
        UiManager.load(this.dataSource.layoutName, this.dataSource).show();
        return true;
    }
}
