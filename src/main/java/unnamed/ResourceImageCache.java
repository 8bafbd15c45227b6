/*
 * Shared loader that caches images by resource path. Paths without a leading slash are looked up
 * under /img/, so logo.png becomes /img/logo.png. A cache miss tries Image.createImage on the
 * path, then falls back to reading the resource bytes and decoding them. A loaded image is cached;
 * a failure is logged, returns null and is not cached, so the next call tries again.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ResourceImageCache {
    public static final ResourceImageCache INSTANCE = new ResourceImageCache();
    private final Hashtable cache = new Hashtable();

    public final Image loadImage(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        if (path.charAt(0) != '/') {
            path = "/img/" + path;
        }
        // The cache key is the normalized path, so logo.png and /img/logo.png share one entry.
        if (cache.containsKey(path)) {
            return (Image) cache.get(path);
        }
        Image image = null;
        try {
            image = Image.createImage(path);
        } catch (IOException ioex) {
            // ignore
        }
        // Fallback that reads the bytes from class resources to their end; any error leaves the
        // image null.
        try { // try loading from jar
            if (image == null) {
                InputStream in = getClass().getResourceAsStream(path);
                if (in != null) {
                    try {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int n;
                        // Reading stops when read returns 0 or -1.
                        while ((n = in.read(buffer)) > 0) {
                            bytes.write(buffer, 0, n);
                        }
                        byte[] data = bytes.toByteArray();
                        image = Image.createImage(data, 0, data.length);
                    } finally {
                        in.close();
                    }
                }
            }
        } catch (Throwable ex) {
            // ignore
        }
        if (image != null) {
            cache.put(path, image);
        } else {
            System.err.println("Error loading : " + path);
        }
        return image;
    }
}
