/*
 * Exposes one Performance to the UI by answering named lookups with display strings, image names
 * and style class names. The time status is read once in the constructor, so every time-dependent
 * key answers for that moment until a new item is built. When truncate is set, names, times and
 * stage names are cut to the widest prefix that fits the canvas. The stage name is fetched from
 * App.dataStore on each lookup.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

public final class ArtistItem extends DataProvider {

	public Performance performance;
	/**
	 * One of Performance.STATE_FUTURE, STATE_NOW or STATE_PAST, fixed at construction.
	 */
	private int timeState;
	private final boolean truncate;

	public ArtistItem(Performance p, boolean truncate) {
		performance = p;
		this.truncate = truncate;
		timeState = p.getTimeStatus();
	}

	public ArtistItem(Performance p) {
		this(p, false);
	}

	/**
	 * Returns null for any unknown key. Flag keys, such as the two visibility keys, answer with
	 * the strings "true" or "false".
	 */
	protected Object lookup(String name) {
		if ("artistName".equals(name)) {
			return truncate
					? truncateToWidth(performance.artistName.toUpperCase())
					: performance.artistName.toUpperCase();
		} else if ("artistId".equals(name)) {
			return new StringBuffer(String.valueOf(performance.artistId))
					.toString();
		} else if ("artistTime".equals(name)) {

			// hour text
			if (timeState == Performance.STATE_PAST) {
				return "It's over!";
			}

			return truncate ? truncateToWidth(performance.timeText)
					: performance.timeText;
		} else if ("artistSeparatedTime".equals(name)) {
			// Gives the time with a " | " prefix for joining onto another label, or null once the
			// performance has ended.
			return timeState == Performance.STATE_PAST ? null
					: new StringBuffer(" | ").append(performance.timeText)
							.toString();
		} else if ("artistStage".equals(name)) {

			// stage text
			if (timeState == Performance.STATE_PAST) {
				return "It's over!";
			}

			// A read failure is printed and yields null, so the label shows nothing rather than
			// failing the lookup.
			try {
				return truncate ? truncateToWidth(App.dataStore
						.readStage(performance.stageId).name)

				: App.dataStore.readStage(performance.stageId).name;
			} catch (DataStoreException e) {
				e.printStackTrace();
				return null;
			}
		} else if ("artistBio".equals(name)) {
			return performance.bio;
		} else if ("artistFavorite".equals(name)) {
			return timeState == Performance.STATE_NOW ? "favorite_playing.png"
					: (timeState == Performance.STATE_PAST ? "favorite_passed.png"
							: null);
		} else if ("remainingTextVisible".equals(name)) {
			return timeState == Performance.STATE_FUTURE ? "true" : "false";
		} else if ("remainingImageVisible".equals(name)) {
			return timeState == Performance.STATE_FUTURE ? "false" : "true";
		} else if ("remainingText".equals(name)) {
			long now = System.currentTimeMillis();
			long differenceInMillis = performance.startTime - now;

			// Integer division drops partial minutes, so 59.9 minutes left shows as 59m.
			long minutesToStart = differenceInMillis / (1000L * 60);

			int minutesAsFixedPoint = FixedPoint
					.toFixed((int) minutesToStart);

			// 90 minutes reaches the hour branch and shows "1.5h"; 2880 minutes shows days as
			// "2.0d".
			if (minutesToStart < 60) {
				return new StringBuffer(String.valueOf(FixedPoint
						.toInt(FixedPoint.truncate(minutesAsFixedPoint))))
						.append("m").toString();

			} else if (minutesToStart < 24 * 60) {
				// Dividing the fixed-point minute count by fixed-point 60 gives hours in the same
				// fixed-point form for formatDecimalHours.
				int hoursAsFixedPoint = FixedPoint.divide(minutesAsFixedPoint,
						FixedPoint.toFixed(60));
				return new StringBuffer(String
						.valueOf(formatDecimalHours(hoursAsFixedPoint)))
						.append("h").toString();
			} else {
				int daysAsFixedPoint = FixedPoint.divide(minutesAsFixedPoint,
						FixedPoint.toFixed(24 * 60));
				return new StringBuffer(String.valueOf(formatDecimalHours(daysAsFixedPoint)))
						.append("d").toString();
			}
		} else if ("nameClass".equals(name)) {
			return timeState == Performance.STATE_PAST ? "favoritePastName"
					: (timeState == Performance.STATE_NOW ? "favoriteNowName"
							: (timeState == Performance.STATE_FUTURE ? "favoriteFutureName"
									: null));
		} else if ("stageClass".equals(name)) {
			return timeState == Performance.STATE_PAST ? "favoritePastStage"
					: (timeState == Performance.STATE_NOW ? "favoriteNowStage"
							: (timeState == Performance.STATE_FUTURE ? "favoriteFutureStage"
									: null));
		} else if ("timeClass".equals(name)) {
			return timeState == Performance.STATE_PAST ? "favoritePastTime"
					: (timeState == Performance.STATE_NOW ? "favoriteNowTime"
							: (timeState == Performance.STATE_FUTURE ? "favoriteFutureTime"
									: null));
		}

		return null;
	}

	/**
	 * Shows the hours with one decimal: FixedPoint.fraction gives 0..9999, divided by 1000.
	 */
	private static String formatDecimalHours(int hoursFixedPoint) {
		// The whole part comes from truncating the fixed-point value. The digit after the point is
		// the fraction divided by 1000, so further digits are dropped, not rounded.
		return new StringBuffer(String.valueOf(FixedPoint.toInt(FixedPoint.truncate(hoursFixedPoint)))).
			append(".").append(FixedPoint.fraction(hoursFixedPoint) / 1000).toString();
	}
	
	
	/**
	 * Tries every prefix length from 1 to the full length and keeps the last one that fits within
	 * the canvas width minus 50 pixels in the small plain system font. On a 240-pixel canvas the
	 * limit is 190 pixels. An empty string gives an empty result.
	 */
	private static String truncateToWidth(String s) {
		String result = "";
		int minWidth = 1;
		int maxWidth = s.length();
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);

		for (int w = minWidth; w <= maxWidth; w++) {
			if (font.stringWidth(s.substring(0, w)) <= ((Canvas) UiManager.getCanvas()).getWidth() - 50) {
				result = s.substring(0, w);
			}
		}

		return result;
	}
}
