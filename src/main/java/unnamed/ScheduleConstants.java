/*
 * Computes, once at class load, the layout constants of the schedule view: a crosshair image,
 * system font heights, day start times, colours, and row and block heights.
 */
package unnamed;

import java.io.IOException;
import java.util.Date;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class ScheduleConstants {

	public static final Image crosshairImage;
	public static final int smallFontHeight;
	private static int mediumFontHeight;
	public static final int largeFontHeight;
	public static final Date day1Start;
	public static final Date day2Start;
	public static final Date day3Start;
	public static final int textHeight;
	public static final int[] colorsWhite;
	public static final int[] colorsBlue;
	public static final int rowHeight;
	public static final int smallHeight;
	public static final int blockHeight;
	public static final int totalHeight;

	static {
		
		try {
			Image.createImage("/img/crosshair.png");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		
		Image image;
		try {
			// A missing image leaves crosshairImage null, so code that uses it must check for
			// null.
			image = Image.createImage("/img/schedule_crosshair.png");
		} catch (IOException e) {
			image = null;
			e.printStackTrace();
		}
		crosshairImage = image;
		
		smallFontHeight = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL).getHeight();
		mediumFontHeight = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_MEDIUM).getHeight();
		largeFontHeight = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_LARGE).getHeight();

		day1Start = DateUtil.parseDateTime("2010-08-19 08:00:00");
		day2Start = DateUtil.parseDateTime("2010-08-20 08:00:00");
		day3Start = DateUtil.parseDateTime("2010-08-21 08:00:00");

		textHeight = smallFontHeight;

		// Single-element arrays of packed RGB values.
		colorsWhite = new int[] { 0xffffff };
		colorsBlue = new int[] { 0x353c3d };

		rowHeight = mediumFontHeight;
		smallHeight = smallFontHeight;

		// A block holds three medium-font rows plus 25 pixels. With 16-pixel rows that is 73, and
		// with a 20-pixel large font totalHeight adds 20 and then 10 more, for 103.
		blockHeight = 3 * rowHeight + 25;

		totalHeight = blockHeight + largeFontHeight + 5 + 5;
	}
}
