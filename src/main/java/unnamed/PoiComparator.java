/*
 * Orders point-of-interest records by ascending version; equal versions compare as 0.
 */
package unnamed;

public final class PoiComparator extends Comparator {

	public int compare(Object o1, Object o2) {
		PoiRecord p1 = ((PoiRecord) o1);
		PoiRecord p2 = ((PoiRecord) o2);

		if (p1.version > p2.version)
			return 1;
		else if (p1.version < p2.version)
			return -1;
		else
			return 0;
	}
}
