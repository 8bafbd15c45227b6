/*
 * Wraps a packed RGB int, which getRgb returns unchanged. The static constants are shared
 * instances made once when the class loads.
 */
package unnamed;

public final class Color {

	public Color(int rgb) {
		this.rgb = rgb;
	}

	public static final Color RED = new Color(16711680);
	public static final Color GREEN = new Color(65280);
	public static final Color BLUE = new Color(255);
	public static final Color BLACK = new Color(0);
	public static final Color WHITE = new Color(16777215);

	public int getRgb() {
		return rgb;
	}

	private int rgb;
}
