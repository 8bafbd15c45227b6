/*
 * Fills the shared data store with stages, performances and points of interest, read as XML from
 * HTTP feeds or from bundled resource files, and builds a help tree from a bundled plist. Each
 * reader walks the XmlParser event stream by hand. An opening record element starts a new object,
 * or deletes the stored one when it carries remove="true". Child elements fill its fields, and the
 * closing record element saves it. The stageIndexById table is kept between calls and maps feed
 * stage ids to data store record ids, so stages must already be stored before artists are read.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class ContentLoader {

	/**
	 * Maps a stage's feed key (Integer) to its data store record id (Integer); artist readers use
	 * it to turn the stage number in the XML into a record id.
	 */
	private Hashtable stageIndexById;
	/**
	 * Parallel to unicodeChars: entry i here is replaced by entry i there, so both arrays must
	 * keep the same length (32 each) and order.
	 */
	private String[] htmlEntities = new String[] { "&auml;", "&euml;",
			"&iuml;", "&ouml;", "&uuml;", "&Auml;", "&Euml;", "&Iuml;",
			"&Ouml;", "&Uuml;", "&aacute;", "&eacute;", "&iacute;",
			"&oacute;", "&uacute;", "&Aacute;", "&Eacute;", "&Iacute;",
			"&Oacute;", "&Uacute;", "&agrave;", "&egrave;", "&igrave;",
			"&ograve;", "&ugrave;", "&Agrave;", "&Egrave;", "&Igrave;",
			"&Ograve;", "&Ugrave;", "&euro;", "&nbsp;" };
	private String[] unicodeChars = new String[] { "\u00E4", "\u00EB", "\u00EF",
			"\u00F6", "\u00FC", "\u00C4", "\u00CB", "\u00CF", "\u00D6",
			"\u00DC", "\u00E1", "\u00E9", "\u00ED", "\u00F3", "\u00FA",
			"\u00C1", "\u00C9", "\u00CD", "\u00D3", "\u00DA", "\u00E0",
			"\u00E8", "\u00EC", "\u00F2", "\u00F9", "\u00C0", "\u00C8",
			"\u00CC", "\u00D2", "\u00D9", "\u20AC", " "
	};

	/**
	 * Rebuilds the key-to-record-id table from every stage already in the data store; used when no
	 * XML stage pass has filled it in this session.
	 */
	private void buildStageIndex() {
		// A fresh table is created before the read, so on failure the index holds only the stages
		// added before the exception.
		stageIndexById = new Hashtable();
		DataStore ds = App.dataStore;
		try {
			Vector allStages = ds.getAllStages();
			int stageCount = allStages.size();
			for (int i = 0; i < stageCount; i++) {
				Stage s = (Stage) allStages.elementAt(i);
				stageIndexById.put(new Integer(s.key), new Integer(s.recordId));
			}
		} catch (DataStoreException ex) {
			// The error is only printed; callers carry on with an empty or partial index.
			ex.printStackTrace();
		}
	}

	/**
	 * Returns null when the platform refuses the network permission; any I/O failure is rethrown
	 * unchecked through sneakyThrow.
	 */
	public static HttpConnection openConnection(String url) {
		try {
			return (HttpConnection) Connector.open(url);
		} catch (SecurityException e) {
			return null;
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * A positive stagesAsof asks the server only for changes since that moment; zero or a negative
	 * value fetches the full list.
	 */
	public final void fetchStages(long stagesAsof) {
		HttpConnection con = null;
		if (stagesAsof > 0) {
			con = openConnection("http://festival.example/xml/stages.php?sincedate="
					+ DateUtil.formatDateTime(stagesAsof));
		} else {
			con = openConnection("http://festival.example/xml/stages.php");
		}
		InputStreamReader rb;
		try {
			rb = new InputStreamReader(con.openInputStream(), "UTF-8");
			XmlParser p = new XmlParser();
			p.setInput(rb);
			Stage currentStage = null;
			// Seeding the index from stored stages first keeps stages left out of an incremental
			// feed resolvable for later artist reads.
			buildStageIndex();
			int event = p.eventType;
			boolean finished = false;
			// The loop stops either at the end of the stream or right after the closing stages
			// element, whichever comes first.
			while (event != XmlParser.END_DOCUMENT && !finished) {
				switch (event) {
				case XmlParser.START_TAG:
					String tagName = p.name;
					if (tagName.toLowerCase().equals("stage")) {
						currentStage = new Stage();
						// The id attribute must be numeric; a missing or bad value throws and ends
						// the whole fetch through the catch below.
						currentStage.key = Integer.parseInt(p.getAttributeValue(null,
								"id"));
						String remove = p.getAttributeValue(null,
								"remove");
						if (remove != null && remove.equals("true")) {
							// delete stage
							App.dataStore.deleteStage(currentStage.key);
							// Nulling the current stage makes the following child elements and the
							// closing tag skip this record.
							currentStage = null;
						} else {
							// the change date is parsed but not kept for stages
							String changeDate = p.getAttributeValue(null,
									"changedate");
							DateUtil.parseDateTime(changeDate).getTime();
						}
					} else if (currentStage != null){
						if ("stagename".equals(tagName.toLowerCase())){
							// nextText reads the element's text and leaves the parser on its end
							// tag, so the loop's next() moves past it.
							currentStage.name = p.nextText();
						} else if ("descriptiontext".equals(tagName.toLowerCase())) {
							currentStage.description = p.nextText();
						} else if ("priority".equals(tagName.toLowerCase())) {
							currentStage.code = Integer.parseInt(p.nextText());
						} else if ("coordinates".equals(tagName.toLowerCase())) {
							currentStage.setLocation(p.nextText());
						}
					}
					break;
				case XmlParser.END_TAG:
					tagName = p.name;
					if (tagName.toLowerCase().equals("stage") && currentStage != null) {
						// A result of -1 is treated as "not newly stored"; the record id is then
						// taken from the existing stage with the same key, so the index always
						// gets a real id.
						int saved = App.dataStore.saveStage(currentStage);
						if (saved == -1) {
							saved = App.dataStore.findStage(currentStage.key).recordId;
						}
						stageIndexById.put(new Integer(currentStage.key), new Integer(saved));
					} else if (tagName.toLowerCase().equals("stages")) {
						// Once the root closes, next() is not called again, so anything after the
						// root element is never read.
						finished = true;
					}
					break;
				}
				if(!finished){
					event = p.next();
				}
			}
			rb.close();
			con.close();
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	public final void fetchArtists(long artistsAsof) {
		// Only when no index exists yet is it built from the data store, so an index filled by an
		// earlier stage pass is reused as it is.
		if(stageIndexById == null || stageIndexById.size() == 0){
			buildStageIndex();
		}
		HttpConnection con = null;
		if (artistsAsof > 0) {
			con = openConnection("http://festival.example/xml/lineup.php?sincedate="
					+ DateUtil.formatDateTime(artistsAsof));
		} else {
			con = openConnection("http://festival.example/xml/lineup.php");
		}
		InputStreamReader rb;
		try {
			rb = new InputStreamReader(con.openInputStream(), "UTF-8");
			XmlParser p = new XmlParser();
			p.setInput(rb);
			Performance currentArtist = null;
			int event = p.eventType;
			boolean finished = false;
			while (event != XmlParser.END_DOCUMENT && !finished) {
				switch (event) {
				case XmlParser.START_TAG:
					String tagName = p.name;
					if (tagName.toLowerCase().equals("artist")) {
						currentArtist = new Performance();
						currentArtist.key = Integer.parseInt(p.getAttributeValue(null,
								"id"));
						String remove = p.getAttributeValue(null, "remove");
						if (remove != null && remove.equals("true")) {
							// delete artist
							App.dataStore.deleteArtist(currentArtist.key);
							currentArtist = null;
						} else {
							String changeDate = p.getAttributeValue(null, "changedate");
							// The change date is kept as milliseconds in updateTime.
							currentArtist.updateTime = DateUtil.parseDateTime(changeDate).getTime();
						}
					} else if (currentArtist != null){
						if ("artistname".equals(tagName.toLowerCase())){
							currentArtist.artistName = p.nextText();
						} else if ("bio".equals(tagName.toLowerCase())) {
							currentArtist.bio = p.nextText();
						} else if ("stage".equals(tagName.toLowerCase())) {
							int stageId = Integer.parseInt(p.nextText());
							// The raw feed stage number stays in flags, while stageId gets the
							// data store record id found through the index.
							currentArtist.flags = stageId;
							// The lookup needs the stage key to be in the index; the intValue call
							// requires an entry for every stage an artist names.
							int stageIx = ((Integer) stageIndexById.get(new Integer(stageId))).intValue();
							currentArtist.stageId =  stageIx;
						} else if ("timestart".equals(tagName.toLowerCase())) {
							String timeStartText = p.nextText();
							currentArtist.startTime = DateUtil.parseDateTime(timeStartText).getTime();
						} else if ("timeend".equals(tagName.toLowerCase())) {
							String timeEndText = p.nextText();
							currentArtist.endTime = DateUtil.parseDateTime(timeEndText).getTime();
						} else if ("url".equals(tagName.toLowerCase())) {
							currentArtist.url = p.nextText();
						} else if ("facebook".equals(tagName.toLowerCase())) {
							currentArtist.facebook = p.nextText();
						} else if ("myspace".equals(tagName.toLowerCase())) {
							currentArtist.myspace = p.nextText();
						} else if ("twitter".equals(tagName.toLowerCase())) {
							currentArtist.twitter = p.nextText();
						} else if ("festivallink".equals(tagName.toLowerCase())) {
							currentArtist.festivalLink = p.nextText();
						}
					}
					break;
				case XmlParser.END_TAG:
					tagName = p.name;
					if (tagName.toLowerCase().equals("artist") && currentArtist != null) {
						// Day, weekday and time text are derived before saving, so startTime and
						// endTime must already be set by the child elements.
						computeArtistDay(currentArtist);
						App.dataStore.saveArtist(currentArtist);
					} else if (tagName.toLowerCase().equals("artists")) {
						finished = true;
					}
					break;
				}
				if(!finished){
					event = p.next();
				}
			}
			rb.close();
			con.close();
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	public final void fetchPois(long poisAsof) {
		HttpConnection con = null;
		// Same since-date rule as the stage and artist fetches.
		if (poisAsof > 0) {
			con = openConnection("http://festival.example/xml/poi.php?sincedate="
					+ DateUtil.formatDateTime(poisAsof));
		} else {
			con = openConnection("http://festival.example/xml/poi.php");
		}
		InputStreamReader rb;
		try {
			rb = new InputStreamReader(con.openInputStream(), "UTF-8");
			XmlParser p = new XmlParser();
			p.setInput(rb);
			PoiRecord currentPoi = null;
			int event = p.eventType;
			boolean finished = false;
			while (event != XmlParser.END_DOCUMENT && !finished) {
				switch (event) {
				case XmlParser.START_TAG:
					String tagName = p.name;
					// Points of interest are item elements inside a pois root; the id attribute
					// becomes sortKey and is also the key used for deletion.
					if (tagName.toLowerCase().equals("item")) {
						currentPoi = new PoiRecord();
						currentPoi.sortKey = Integer.parseInt(p.getAttributeValue(null, "id"));
						String remove = p.getAttributeValue(null, "remove");
						if (remove != null && remove.equals("true")) {
							// delete poi
							App.dataStore.deletePoi(currentPoi.sortKey);
							currentPoi = null;
						} else {
							String changeDate = p.getAttributeValue(null, "changedate");
							currentPoi.timestamp = DateUtil.parseDateTime(changeDate).getTime();
						}
					} else if (currentPoi != null){
						if ("name".equals(tagName.toLowerCase())){
							currentPoi.name = p.nextText();
						}else if ("image".equals(tagName.toLowerCase())) {
							// The image element goes into url and the url element into label, so
							// readers of PoiRecord see them under those field names.
							currentPoi.url = p.nextText();
						}else if ("url".equals(tagName.toLowerCase())) {
							currentPoi.label = p.nextText();
						}else if ("descriptiontext".equals(tagName.toLowerCase())) {
							currentPoi.description = p.nextText();
						} else if ("coordinates".equals(tagName.toLowerCase())) {
							currentPoi.parseCoordinates(p.nextText());
						} else if ("poitype".equals(tagName.toLowerCase())) {
							currentPoi.type = Integer.parseInt(p.nextText());
						} else if ("priority".equals(tagName.toLowerCase())) {
							// priority is stored in version and parent in rank, both parsed as
							// integers.
							currentPoi.version = Integer.parseInt(p.nextText());
						} else if ("parent".equals(tagName.toLowerCase())) {
							currentPoi.rank = Integer.parseInt(p.nextText());
						}
					}
					break;
				case XmlParser.END_TAG:
					tagName = p.name;
					if (tagName.toLowerCase().equals("item") && currentPoi != null) {
						App.dataStore.savePoi(currentPoi);
					} else if (tagName.toLowerCase().equals("pois")) {
						finished = true;
					}
					break;
				}
				if(!finished){
					event = p.next();
				}
			}
			rb.close();
			con.close();
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Reads the bundled stage file with the same rules as fetchStages, but starts from an empty
	 * index, so only stages listed in the file are indexed afterwards.
	 */
	public final void loadStages() throws IOException, ResourceException {
		InputStreamReader rb;
		rb = new InputStreamReader(UiManager.openResource("data/stages_db.xml"), "UTF-8");
		XmlParser p = new XmlParser();
		p.setInput(rb);
		Stage currentStage = null;
		// No buildStageIndex call here: the index is filled only from the stages saved while
		// reading this file.
		stageIndexById = new Hashtable();
		int event = p.eventType;
		boolean finished = false;
		while (event != XmlParser.END_DOCUMENT && !finished) {
			switch (event) {
			case XmlParser.START_TAG:
				String tagName = p.name;
				if (tagName.toLowerCase().equals("stage")) {
					currentStage = new Stage();
					currentStage.key = Integer.parseInt(p.getAttributeValue(null,
							"id"));
					String remove = p.getAttributeValue(null,
							"remove");
					if (remove != null && remove.equals("true")) {
						// delete stage
						App.dataStore.deleteStage(currentStage.key);
						currentStage = null;
					} else {
						// the change date is parsed but not kept for stages
						String changeDate = p.getAttributeValue(null,
								"changedate");
						DateUtil.parseDateTime(changeDate).getTime();
					}
				} else if (currentStage != null){
					if ("stagename".equals(tagName.toLowerCase())){
						currentStage.name = p.nextText();
					} else if ("descriptiontext".equals(tagName.toLowerCase())) {
						currentStage.description = p.nextText();
					} else if ("priority".equals(tagName.toLowerCase())) {
						currentStage.code = Integer.parseInt(p.nextText());
					} else if ("coordinates".equals(tagName.toLowerCase())) {
						currentStage.setLocation(p.nextText());
					}
				}
				break;
			case XmlParser.END_TAG:
				tagName = p.name;
				if (tagName.toLowerCase().equals("stage") && currentStage != null) {
					int saved = App.dataStore.saveStage(currentStage);
					if (saved == -1) {
						saved = App.dataStore.findStage(currentStage.key).recordId;
					}
					stageIndexById.put(new Integer(currentStage.key), new Integer(saved));
				} else if (tagName.toLowerCase().equals("stages")) {
					finished = true;
				}
				break;
			}
			if(!finished){
				event = p.next();
			}
		}
		rb.close();
	}

	/**
	 * Reads the bundled artist file with the same field rules as fetchArtists.
	 */
	public final void loadArtists() throws IOException, ResourceException {
		if(stageIndexById == null || stageIndexById.size() == 0){
			buildStageIndex();
		}
		InputStreamReader rb;
		rb = new InputStreamReader(UiManager.openResource("data/artists_db.xml"), "UTF-8");
		XmlParser p = new XmlParser();
		p.setInput(rb);
		Performance currentArtist = null;
		int event = p.eventType;
		// Unlike the other readers this loop has no root-end check and always runs to the end of
		// the document.
		while (event != XmlParser.END_DOCUMENT) {
			switch (event) {
			case XmlParser.START_TAG:
				String tagName = p.name;
				if (tagName.toLowerCase().equals("artist")) {
					currentArtist = new Performance();
					currentArtist.key = Integer.parseInt(p.getAttributeValue(null, "id"));
					String remove = p.getAttributeValue(null, "remove");
					if (remove != null && remove.equals("true")) {
						App.dataStore.deleteArtist(currentArtist.key);
						currentArtist = null;
					} else {
						String changeDate = p.getAttributeValue(null, "changedate");
						currentArtist.updateTime = DateUtil.parseDateTime(changeDate).getTime();
					}
				} else if (currentArtist != null){
					if ("artistname".equals(tagName.toLowerCase())){
						currentArtist.artistName = p.nextText();
					} else if ("bio".equals(tagName.toLowerCase())) {
						currentArtist.bio = p.nextText();
					} else if ("stage".equals(tagName.toLowerCase())) {
						int stageId = Integer.parseInt(p.nextText());
						currentArtist.flags = stageId;
						int stageIx = ((Integer) stageIndexById.get(new Integer(stageId))).intValue();
						currentArtist.stageId =  stageIx;
					} else if ("timestart".equals(tagName.toLowerCase())) {
						String timeStartText = p.nextText();
						currentArtist.startTime = DateUtil.parseDateTime(timeStartText).getTime();
					} else if ("timeend".equals(tagName.toLowerCase())) {
						String timeEndText = p.nextText();
						currentArtist.endTime = DateUtil.parseDateTime(timeEndText).getTime();
					} else if ("url".equals(tagName.toLowerCase())) {
						currentArtist.url = p.nextText();
					} else if ("facebook".equals(tagName.toLowerCase())) {
						currentArtist.facebook = p.nextText();
					} else if ("myspace".equals(tagName.toLowerCase())) {
						currentArtist.myspace = p.nextText();
					} else if ("twitter".equals(tagName.toLowerCase())) {
						currentArtist.twitter = p.nextText();
					} else if ("festivallink".equals(tagName.toLowerCase())) {
						currentArtist.festivalLink = p.nextText();
					}
				}
				break;
			case XmlParser.END_TAG:
				tagName = p.name;
				if (tagName.toLowerCase().equals("artist") && currentArtist != null) {
					computeArtistDay(currentArtist);
					App.dataStore.saveArtist(currentArtist);
				} 
				break;
			}
			event = p.next();
		}
		rb.close();
	}

	// festival day (1-3) from the start time, plus weekday and time range texts
	private static void computeArtistDay(Performance artist) {
		// A start time equal to or before day1Start leaves day at 0; a start time exactly on a
		// later day's start counts as the day before, since the tests are strict.
		int day = 0;
		if(artist.startTime > ScheduleConstants.day3Start.getTime()){
			day = 3;
		} else if (artist.startTime > ScheduleConstants.day2Start.getTime()){
			day = 2;
		} else if (artist.startTime > ScheduleConstants.day1Start.getTime()){
			day = 1;
		}
		// The festival day number is stored in rank, and the weekday text below in imageName.
		artist.rank = day;
		Calendar cal = Calendar.getInstance();
		cal.setTime(ScheduleConstants.day1Start);
		int day1 = cal.get(Calendar.DAY_OF_WEEK);
		// Example: day1Start on a Friday (DAY_OF_WEEK 6) and day 3 gives 6 + 3 - 1 = 8, and (8 -
		// 1) % 7 + 1 = 1, which is SUNDAY.
		int currentDay = day1 + day - 1;
		// Wraps the value back into the Calendar range 1..7 for results up to 14; with day 0 and a
		// Sunday start the value is 0, matching no case and leaving the text empty.
		currentDay = (currentDay - 1) % 7 + 1;
		String dayText = "";
		switch (currentDay) {
		case Calendar.FRIDAY:
			dayText = "FRI";
			break;
		case Calendar.SATURDAY:
			dayText = "SAT";
			break;
		case Calendar.SUNDAY:
			dayText = "SUN";
			break;
		case Calendar.MONDAY:
			dayText = "MON";
			break;
		case Calendar.TUESDAY:
			dayText = "TUE";
			break;
		case Calendar.WEDNESDAY:
			dayText = "WED";
			break;
		case Calendar.THURSDAY:
			dayText = "THU";
			break;
		}
		artist.imageName = dayText;
		// Both ends are formatted by DateUtil.formatTime and joined with a dash.
		artist.timeText = DateUtil.formatTime(artist.startTime) + "-"
				+ DateUtil.formatTime(artist.endTime);
	}

	/**
	 * Static, unlike the other readers, since it touches no instance state; it follows the same
	 * item rules as fetchPois.
	 */
	public static void loadPois() throws IOException, ResourceException {
		InputStreamReader rb;
		rb = new InputStreamReader(UiManager.openResource("data/pois_db.xml"), "UTF-8");
		XmlParser p = new XmlParser();
		p.setInput(rb);
		PoiRecord currentPoi = null;
		int event = p.eventType;
		boolean finished = false;
		while (event != XmlParser.END_DOCUMENT && !finished) {
			switch (event) {
			case XmlParser.START_TAG:
				String tagName = p.name;
				if (tagName.toLowerCase().equals("item")) {
					currentPoi = new PoiRecord();
					currentPoi.sortKey = Integer.parseInt(p.getAttributeValue(null, "id"));
					String remove = p.getAttributeValue(null, "remove");
					if (remove != null && remove.equals("true")) {
						// delete poi
						App.dataStore.deletePoi(currentPoi.sortKey);
						currentPoi = null;
					} else {
						String changeDate = p.getAttributeValue(null, "changedate");
						currentPoi.timestamp = DateUtil.parseDateTime(changeDate).getTime();
					}
				} else if (currentPoi != null){
					if ("name".equals(tagName.toLowerCase())){
						currentPoi.name = p.nextText();
					}else if ("image".equals(tagName.toLowerCase())) {
						currentPoi.url = p.nextText();
					}else if ("url".equals(tagName.toLowerCase())) {
						currentPoi.label = p.nextText();
					}else if ("descriptiontext".equals(tagName.toLowerCase())) {
						currentPoi.description = p.nextText();
					} else if ("coordinates".equals(tagName.toLowerCase())) {
						currentPoi.parseCoordinates(p.nextText());
					} else if ("poitype".equals(tagName.toLowerCase())) {
						currentPoi.type = Integer.parseInt(p.nextText());
					} else if ("priority".equals(tagName.toLowerCase())) {
						currentPoi.version = Integer.parseInt(p.nextText());
					} else if ("parent".equals(tagName.toLowerCase())) {
						currentPoi.rank = Integer.parseInt(p.nextText());
					}
				}
				break;
			case XmlParser.END_TAG:
				tagName = p.name;
				if (tagName.toLowerCase().equals("item") && currentPoi != null) {
					App.dataStore.savePoi(currentPoi);
				} else if (tagName.toLowerCase().equals("pois")) {
					finished = true;
				}
				break;
			}
			if(!finished){
				event = p.next();
			}
		}
		rb.close();
	}

	/**
	 * Builds a tree from a plist: each key element becomes a child of the current node, the
	 * following string element sets that key's label, and a dict element makes the last key the
	 * node that later keys attach to.
	 */
	public final TreeNode loadHelp() throws IOException, ResourceException {
		InputStreamReader rb;
		rb = new InputStreamReader(UiManager.openResource("data/help.plist"),
				"UTF-8");
		XmlParser p = new XmlParser();
		p.setInput(rb);
		int event = p.eventType;
		// The root node is an unnamed-content container whose label string is only a fixed
		// identifier.
		TreeNode currentElement = new TreeNode("be.obravia.pukkelpop2010.rootElement");
		TreeNode rootElement = currentElement;
		TreeNode currentKey = null;
		while (event != XmlParser.END_DOCUMENT) {
			switch (event) {
			case XmlParser.START_TAG:
				String tagName = p.name;
				if (tagName.toLowerCase().equals("key")) {
					currentKey = new TreeNode();
					currentKey.name = p.nextText();
					currentKey.parent = currentElement;
					currentElement.children.addElement(currentKey);
				} else if (tagName.toLowerCase().equals("string")) {
					String text = p.nextText();
					// Entities are decoded here because the help texts carry HTML entities that
					// the parser leaves in place.
					currentKey.label = decodeEntities(text);
				} else if (tagName.toLowerCase().equals("dict") && currentKey != null) {
					// A dict is only entered when a key precedes it; the top-level dict of the
					// file, with no key yet, keeps the root as current.
					currentElement = currentKey;
				}
				break;
			case XmlParser.END_TAG:
				tagName = p.name;
				if (tagName.toLowerCase().equals("dict")) {
					// Each closing dict climbs one level; the top-level dict's close moves to the
					// root's parent.
					currentElement = currentElement.parent;
				}
				break;
			}
			event = p.next();
		}
		// The whole tree is saved through the root before the reader is closed.
		rootElement.save();
		rb.close();
		return rootElement;
	}

	/**
	 * Runs one full pass over the text per entity, in array order, so the result of one
	 * replacement can be matched by a later entity in the list.
	 */
	public String decodeEntities(String source) {
		String hit = source;
		for (int i = 0; i < htmlEntities.length; i++) {
			String htmlChar = htmlEntities[i];
			String unicodeChar = unicodeChars[i];
			StringBuffer buffer = new StringBuffer();
			int index = hit.indexOf(htmlChar);
			int start = 0;
			int length = htmlChar.length();
			while (index != -1) {
				// Copies the text between the previous match and this one, then the replacement;
				// for "caf&eacute; x" the pass for "&eacute;" yields "café x".
				buffer.append(hit.substring(start, index)).append(unicodeChar);
				start = index + length;
				index = hit.indexOf(htmlChar, start);
			}
			// The tail after the last match, or the whole text when nothing matched, is appended
			// so no input is lost.
			buffer.append(hit.substring(start, hit.length()));
			hit = buffer.toString();
		}

		return hit;
	}

	// rethrows any exception, checked ones included, without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Because of erasure the cast to T is not checked at run time, so the original exception
		// object is thrown as is; the RuntimeException return type only lets callers write throw
		// sneakyThrow(e).
		throw (T) thrown;
	}

}
