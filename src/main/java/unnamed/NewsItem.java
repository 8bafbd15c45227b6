package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A news item. id is the feed's nid; recordId the RMS record id (what DataStore.readNews takes);
 * timestamp the publication date (the news list sorts on it, newest first); updated the feed's
 * change date.
 */
public final class NewsItem {

    /** Feed id (nid). */
    public int id;

    /** RMS record id, -1 until stored. */
    public int recordId = -1;

    /** Publication date (pubdate), milliseconds. */
    public long timestamp;

    /** Change date (changedate), milliseconds. */
    public long updated;

    public String title;

    /** Body text; may hold markup for a styled text area. */
    public String body;

    /** Link to the full item (url). */
    public String link;

    /** Record layout, read back by DataStore.readNews: id, recordId, timestamp, updated, title, body, link. */
    public final byte[] toBytes() throws IOException {
        // Fields are written in the order readNews expects. Changing the order or a type breaks
        // records already stored.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        dos.writeInt(id);
        // Written as it stands, so a record built before storing holds -1.
        dos.writeInt(recordId);
        dos.writeLong(timestamp);
        dos.writeLong(updated);
        // Null text is stored as "", so it reads back as "" rather than null. writeUTF fails on
        // text whose encoded form exceeds 65535 bytes.
        dos.writeUTF(title == null ? "" : title);
        dos.writeUTF(body == null ? "" : body);
        dos.writeUTF(link == null ? "" : link);
        dos.close();
        bos.close();
        return bos.toByteArray();
    }
}
