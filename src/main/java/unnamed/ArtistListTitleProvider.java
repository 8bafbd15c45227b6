/*
 * Builds the artist list heading from the first letters of the first and last performances in the
 * given Vector.
 */
package unnamed;

import java.util.Vector;

public final class ArtistListTitleProvider extends DataProvider {

	private Vector artists;

	
	public ArtistListTitleProvider(Vector v) {
		artists = v;
	}

	public ArtistListTitleProvider() {
	}
	
	
	protected Object lookup(String name) {
		if("artistListTitle".equals(name)) {
			
			// Needs the Vector constructor and a non-empty list. Only the first letter is mapped
			// to '#', so a first name starting with 2 and a last starting with z give ARTISTS
			// (#-Z).
			char first = ((Performance)artists.firstElement()).artistName.charAt(0);
			if(Character.isDigit(first))
				first = '#';
			char last = ((Performance)artists.lastElement()).artistName.charAt(0);
			
			return new StringBuffer("ARTISTS (").append(Character.toUpperCase(first)).append("-")
				.append(Character.toUpperCase(last)).append(")").toString();
		}
		
		return null;
	}
}
