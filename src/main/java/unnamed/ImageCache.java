/*
 * Keeps loaded images keyed by page id and index. Each is stored as a two-element array of the
 * Image and a Long last-access time. get refreshes that time and evictOldest removes the entry
 * with the smallest one, which gives least-recently-used eviction. Loading is handed to an
 * ImageLoader started with this cache.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ImageCache {

	public Repaintable callback;
	Hashtable cache;
	int maxSize;
	int zoom;

	public ImageCache(int maxSize, int zoom) {

		this.maxSize = maxSize;
		this.zoom = zoom;
		// Within this class, maxSize only sets the table's initial capacity.
		cache = new Hashtable(maxSize);
	}

	public void clear() {
		if (cache != null)
			cache.clear();
	}

	/**
	 * The page id and index joined by a comma, so page 1 index 23 ("1,23") and page 12 index 3
	 * ("12,3") stay apart.
	 */
	static String key(int pageId, int index) {
		return new StringBuffer(String.valueOf(pageId)).append(',').append(index).toString();
	}

	public Image get(int pageId, int index) {
		String cacheKey = key(pageId, index);
		Object[] pair;
		if ((pair = (Object[]) cache.get(cacheKey)) == null) {
			return null;
		} else {
			pair[1] = new Long(System.currentTimeMillis());
			cache.put(cacheKey, pair);
			return (Image) pair[0];
		}
	}

	public void loadAsync(int pageId, int startingAt) {
		new ImageLoader(this, pageId, startingAt).start();
	}

	/**
	 * Scans every key for the smallest timestamp. The cache must hold at least one entry, because
	 * nextElement on an empty enumeration throws NoSuchElementException.
	 */
	void evictOldest() {
		long oldestTimeStamp;
		String oldestKey;

		Enumeration keys = cache.keys();
		String firstKey = (String) keys.nextElement();
		Object[] pair = (Object[]) cache.get(firstKey);
		oldestTimeStamp = ((Long) pair[1]).longValue();
		oldestKey = firstKey;

		while (keys.hasMoreElements()) {
			// timeStamp of current element
			String currentKey = (String) keys.nextElement();
			pair = (Object[]) cache.get(currentKey);
			long timestamp = ((Long) pair[1]).longValue();

			// update oldest element in the cache
			if (timestamp < oldestTimeStamp) {
				oldestTimeStamp = timestamp;
				oldestKey = currentKey;
			}
		}

		// evict oldest element from the cache
		try {
			cache.remove(oldestKey);
			System.out.println(new StringBuffer("Removed from cache: ").append(oldestKey).toString());
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
