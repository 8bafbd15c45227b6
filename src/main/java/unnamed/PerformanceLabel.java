/*
 * Prepares the text of one performance's box in a schedule: the artist name cut to fit, and a
 * start-end time line that is split in two when it is too wide. The box spans from start to end,
 * and 8 pixels of that width are kept as margin.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class PerformanceLabel {

	public final Performance performance;
	public final int start;
	public final int width;
	public int top;
	String timeLine;
	String secondLine = null;
	String titleLine;

	public PerformanceLabel(Performance p, int start, int end) {
		performance = p;
		this.start = start;
		width = end - start;

		int labelWidth = width - 8;

		Font boldSmall = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
				Font.SIZE_SMALL);
		titleLine = fitToWidth(p.artistName, labelWidth, boldSmall);

		String timeString = new StringBuffer(String.valueOf(DateUtil
				.formatTime(p.startTime))).append(" - ")
				.append(DateUtil.formatTime(p.endTime)).toString();

		Font small = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
		int boxWidth = small
				.stringWidth(timeString);
		// If the time string were 20:00 - 21:30, timeLine becomes "20:00 -" and secondLine
		// "21:30", skipping the space after the dash.
		if (boxWidth > labelWidth) {
			int index = timeString.indexOf('-', 0);
			timeLine = timeString.substring(0, index + 1);
			secondLine = timeString.substring(index + 2);
		} else {
			timeLine = timeString;
		}
	}

	private static String fitToWidth(String text, int maxWidth, Font font) {
		String result = "";
		int minWidth = 1;
		int maxLength = text.length();

		for (int w = minWidth; w <= maxLength; w++) {
			if (font.stringWidth(text.substring(0, w)) <= maxWidth) {
				result = text.substring(0, w);
			}
		}
		return result;
	}

}
