/*
 * Orders Performance objects by artist name after lowercasing the names and mapping é to e.
 */
package unnamed;

public final class AccentInsensitiveComparator extends Comparator {

	public final int compare(Object o1, Object o2) {
		Performance p1 = (Performance)o1;
		Performance p2 = (Performance)o2;
		String s1 = normalize(p1.artistName);
		String s2 = normalize(p2.artistName);
		return s1.compareTo(s2);
    }

    private static String normalize(String s) {
        for (int i = 0; i < sourceChars.length; i++) {
            s = s.toLowerCase().replace(sourceChars[i], targetChars[i]);
        }
        return s;
    }
    
    /**
     * Parallel arrays: each source character is replaced by the target at the same index, so both
     * must grow together.
     */
    private static char[] sourceChars = {'\u00e9'};
    private static char[] targetChars = {'e'};
}
