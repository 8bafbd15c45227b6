/*
 * Holds one scheduled performance with its artist, stage, times and links, and writes it to a byte
 * array for storage. getTimeStatus compares the current clock with startTime and endTime to say
 * whether the performance is upcoming, running or finished.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Performance {

	public int key;
	public int artistId = -1;
	public String artistName;
	public String bio;
	public int flags;
	public int stageId = -1;
	public long startTime;
	public long endTime;
	public long updateTime;
	public String url;
	public String facebook;
	public String myspace;
	public String twitter;
	public String festivalLink;
	public boolean favorite;
	public String timeText;
	public String imageName;
	public int rank;

	public int getArtistId() {
		return artistId;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public boolean isFavorite() {
		return favorite;
	}

	/**
	 * The field order here is the record layout, so any reader must follow it. The five link
	 * fields turn null into an empty string. artistName, bio, imageName and timeText must be
	 * non-null, since writeUTF throws NullPointerException on null.
	 */
	public byte[] serialize() throws IOException {
		
		ByteArrayOutputStream bstream = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bstream);

		out.writeInt(key);
		out.writeInt(artistId);
		out.writeUTF(artistName);
		out.writeUTF(bio);
		out.writeInt(flags);
		out.writeInt(stageId);
		out.writeLong(startTime);
		out.writeLong(endTime);
		out.writeLong(updateTime);
		out.writeUTF((url == null) ? "" : url);
		out.writeUTF((facebook == null) ? "" : facebook);
		out.writeUTF((myspace == null) ? "" : myspace);
		out.writeUTF((twitter == null) ? "" : twitter);
		out.writeUTF((festivalLink == null) ? "" : festivalLink);
		out.writeInt(favorite ? 1 : 0);
		out.writeInt(rank);
		out.writeUTF(imageName);
		out.writeUTF(timeText);

		out.close();
		bstream.close();
		return bstream.toByteArray();
	}

	public int getTimeStatus() {

		long now;

		now = System.currentTimeMillis();
		int state;
		// Both ends count as running: with start 1000 and end 2000, a clock reading of 1000 or
		// 2000 gives STATE_NOW.
		if (now < startTime) {
			state = Performance.STATE_FUTURE;
		} else if (now > endTime) {
			state = Performance.STATE_PAST;
		} else {
			state = Performance.STATE_NOW;
		}
		return state;
	}

	public int getRank() {
		return rank;
	}

	static final int STATE_FUTURE = 1;
	static final int STATE_NOW = 0;
	static final int STATE_PAST = -1;
}
