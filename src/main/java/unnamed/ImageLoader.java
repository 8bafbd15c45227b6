package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Loads one map tile into an ImageCache in the background. The cache's page id is the tile
 * column and the index its row; the tile is the resource /img/map/tile_COLUMN_ROW.png (256x256,
 * the map at full size). The cache's zoom is the one it serves: at zoom 2 the tile is shrunk to
 * 128x128. A tile that does not exist is cached as a black one, so it is not asked for again.
 */
final class ImageLoader extends Thread {
    /** Keys of the tiles being loaded, so a tile asked for by several paints loads once. */
    private static final Hashtable pending = new Hashtable();

    private final ImageCache cache;
    private final int pageId;
    private final int index;

    ImageLoader(ImageCache cache, int pageId, int startingAt) {
        this.cache = cache;
        this.pageId = pageId;
        this.index = startingAt;
    }

    static String tilePath(int column, int row) {
        return new StringBuffer("/img/map/tile_").append(column).append('_').append(row).append(".png").toString();
    }

    public void run() {
        String cacheKey = ImageCache.key(pageId, index);
        // The cache's identity hash is part of the key, so the same tile can load once per cache
        // (for instance one per zoom).
        String pendingKey = cacheKey + "@" + System.identityHashCode(cache);
        // The check and the put share one lock, so two loaders for the same key cannot both pass
        // and load twice.
        synchronized (pending) {
            if (pending.containsKey(pendingKey)) {
                return;
            }
            pending.put(pendingKey, pendingKey);
        }
        try {
            // A zoom of zero or less counts as 1, which keeps the divisions below from dividing by
            // zero.
            int zoom = cache.zoom > 0 ? cache.zoom : 1;
            Image tile;
            try {
                tile = Image.createImage(tilePath(pageId, index));
                if (zoom > 1) {
                    // At zoom 2 a 256-pixel tile is scaled to 256 / 2 = 128 pixels wide.
                    tile = MapScreen.scaleImage(tile, tile.getWidth() / zoom);
                }
            } catch (Exception e) {
                // Outside the map (or unreadable): a black tile of the cell size.
                tile = Image.createImage(256 / zoom, 256 / zoom);
                Graphics g = tile.getGraphics();
                g.setColor(0x000000);
                g.fillRect(0, 0, tile.getWidth(), tile.getHeight());
            }
            synchronized (cache) {
                // Evicts only when a new key would overflow a full cache; the size check leaves a
                // cache with a limit of zero or less to grow instead.
                if (!cache.cache.containsKey(cacheKey) && cache.cache.size() >= cache.maxSize && cache.cache.size() > 0) {
                    cache.evictOldest();
                }
                cache.cache.put(cacheKey, new Object[] {tile, new Long(System.currentTimeMillis())});
            }
        } finally {
            // In finally, so a failed load does not keep the tile marked as pending forever.
            synchronized (pending) {
                pending.remove(pendingKey);
            }
        }
        // The repaint is asked for outside the cache lock.
        if (cache.callback != null) {
            cache.callback.forceRepaint();
        }
    }
}
