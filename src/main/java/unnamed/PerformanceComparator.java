/*
 * Orders performances by earlier start time, then earlier end time, then artist name by
 * String.compareTo.
 */
package unnamed;

public final class PerformanceComparator extends Comparator {

	public int compare(Object o1, Object o2) {
		Performance p1 = ((Performance) o1);
		Performance p2 = ((Performance) o2);

		if (p1.startTime == p2.startTime) {

			if (p1.endTime == p2.endTime) {
				// When both times tie, the name decides, so such slots still get a fixed order.
				return p1.artistName.compareTo(p2.artistName);
			} else if (p1.endTime < p2.endTime) {
				return -1;
			} else {
				return 1;
			}
		} else if (p1.startTime == p2.startTime) {
			return 0;
		} else if (p1.startTime < p2.startTime) {
			return -1;
		} else {
			return 1;
		}
	}
}
