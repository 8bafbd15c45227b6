package unnamed;

import javax.microedition.lcdui.Image;

public class ImageScaler implements Expirable
{
    public PageData dataSource;
    
    public ImageScaler() {
    }
    
    // Scales the image down to the given width, keeping its aspect ratio.
    public static Image scaleImageWidth(final Image image, final int n) {
        final int width = image.getWidth();
        if (n >= width) {
            return image;
        }
        final int height = image.getHeight();
        final int fixed = FixedPoint.toFixed(width);
        final int fixed2 = FixedPoint.toFixed(height);
        final int int1 = FixedPoint.toInt(FixedPoint.ceil(FixedPoint.divide(fixed2, FixedPoint.divide(fixed, FixedPoint.toFixed(n)))));
        System.err.println(new StringBuffer("dimensions: ").append(width).append("x").append(height).toString());
        System.err.println(new StringBuffer("       new: ").append(n).append("x").append(int1).toString());
        final int[] array = new int[image.getWidth() * image.getHeight()];
        image.getRGB(array, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return Image.createRGBImage(resamplePixels(array, image.getWidth(), image.getHeight(), n, int1), n, int1, true);
    }
    
    // Nearest-neighbour resampling.
    private static int[] resamplePixels(final int[] array, final int n, final int n2, final int n3, final int n4) {
        final int[] array2 = new int[n3 * n4];
        for (int i = 0; i < n4; ++i) {
            final int n5 = i * n2 / n4;
            for (int j = 0; j < n3; ++j) {
                array2[n3 * i + j] = array[n * n5 + j * n / n3];
            }
        }
        return array2;
    }
    
    public ImageScaler(final PageData dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Shows the page's view once and then ends the task.
     */
    public boolean tick() {
        final PageData dataSource;
        UiManager.load((dataSource = this.dataSource).layoutName, this.dataSource).show();
        return true;
    }
}
