/*
 * Persists festival data on a MIDP device in six RMS record stores: news, stages, artists, points
 * of interest, fetch times and a practical-info tree. It converts each record to an object and
 * back. open() must run first, because every store field stays null until then and any other call
 * would throw NullPointerException. Saves follow one path: look up an existing record by a content
 * key and overwrite it in place, or else append a record and rewrite it so its bytes carry its own
 * RMS record id. Reads decode records with DataInputStream in a fixed field order, and RMS
 * failures surface as DataStoreException.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class DataStore {
    /**
     * Handles for the six stores, all null until open() assigns them; every method reads these
     * fields directly, so all instances of the work go through whatever open() last stored here.
     */
    public RecordStore artistStore, newsStore, stageStore, poiStore, practicalStore, timeStore;
    
    /** Height of the small system font, used for the map's cursor label; 0 without a display. */
    public static int fontHeight = smallFontHeight();
    
    /**
     * Asks LCDUI for the plain small system font; catching Throwable lets class initialisation
     * succeed when the query fails in any way, errors included, leaving the height at 0.
     */
    private static int smallFontHeight() {
        try {
            return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight();
        } catch (Throwable t) {
            return 0;
        }
    }
    
    /**
     * Opens each store by name, creating a missing one because of the true flag. The stores open
     * in a fixed order and the first failure stops the rest, so a failure part way leaves the
     * earlier fields set and the later ones still null before the RecordStoreException is rethrown
     * wrapped in DataStoreException.
     */
    public final void open() {
        try {
            newsStore = RecordStore.openRecordStore("news", true);
            stageStore = RecordStore.openRecordStore("stages", true);
            artistStore = RecordStore.openRecordStore("artist", true);
            poiStore = RecordStore.openRecordStore("pois", true);
            timeStore = RecordStore.openRecordStore("time", true);
            practicalStore = RecordStore.openRecordStore("practical", true);
        } catch (RecordStoreException rse) {
            throw new DataStoreException(rse);
        }
    }
    
    /**
     * Upserts a news item keyed on its id field. It returns the new RMS record id when a record
     * was appended and -1 when an existing one was overwritten, so callers can tell the cases
     * apart. The lookup reads and decodes every news record, so each save costs a full scan of the
     * store.
     */
    public final int saveNews(NewsItem item) {
        NewsItem existing;
        if ((existing = findNews(item.id)) == null) {
            return insertNews(item);
        } else {
            // Copying the stored record id onto the incoming item tells setRecord which record to
            // replace and keeps that id inside the rewritten bytes.
            item.recordId = existing.recordId;
            try {
                // If toBytes throws IOException, setRecord never runs: the old record stays as it
                // was, the exception is only printed and the method returns -1.
                newsStore.setRecord(item.recordId, item.toBytes(), 0, item.toBytes().length);
            } catch (RecordStoreNotOpenException rsnoe) {
                rsnoe.printStackTrace();
                throw new DataStoreException(rsnoe);
            } catch (InvalidRecordIDException irie) {
                irie.printStackTrace();
                throw new DataStoreException(irie);
            } catch (RecordStoreException rse) {
                rse.printStackTrace();
                throw new DataStoreException(rse);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        return -1;
    }
    
    /**
     * Deletes by the item's id rather than by RMS record id: findNews maps the id to its stored
     * record, and an id with no record does nothing.
     */
    public final void deleteNews(int id) {
        NewsItem item;
        if ((item = findNews(id)) != null) {
            try {
                newsStore.deleteRecord(item.recordId);
            } catch (RecordStoreNotOpenException rsnoe) {
                rsnoe.printStackTrace();
                throw new DataStoreException(rsnoe);
            } catch (InvalidRecordIDException irie) {
                irie.printStackTrace();
                throw new DataStoreException(irie);
            } catch (RecordStoreException rse) {
                rse.printStackTrace();
                throw new DataStoreException(rse);
            }
        }
    }
    
    /**
     * Linear search over a freshly read list of all news; the first match in enumeration order
     * wins, so if two records share an id only one is ever found. The parameter is a long while
     * the stored id is an int, so the comparison widens the int.
     */
    private NewsItem findNews(long storedId) {
        final Vector all = this.getAllNews();
        final int len = all.size();
        for (int i = 0; i < len; i++)
            if (((NewsItem) all.elementAt(i)).id == storedId)
                return (NewsItem) all.elementAt(i);
        return null;
    }
    
    public final Vector getAllNews() {
        final Vector items = new Vector();
        int recordId;
        RecordEnumeration re;
        try {
            // No filter, no comparator and keepUpdated false: the order is whatever RMS yields,
            // and records changed during the loop are not tracked by the enumeration.
            re = newsStore.enumerateRecords(null, null, false);
            while (re.hasNextElement()) {
                recordId = re.nextRecordId();
                items.addElement(this.readNews(recordId));
            }
        } catch (RecordStoreNotOpenException rsnoe) {
            rsnoe.printStackTrace();
            throw new DataStoreException(rsnoe);
        } catch (InvalidRecordIDException irie) {
            irie.printStackTrace();
            throw new DataStoreException(irie);
        }
        return items;
    }
    
    /**
     * The parameter is an RMS record ID. The field order read here must
     * match NewsItem.toBytes() exactly: int id, int recordId, long timestamp, long updated, then
     * the title, body and link strings.
     */
    public NewsItem readNews(int recordId) {
        byte[] data = null;
        NewsItem i = null;
        try {
            data = this.newsStore.getRecord(recordId);
        } catch (RecordStoreNotOpenException rsnoe) {
            rsnoe.printStackTrace();
            throw new DataStoreException(rsnoe);
        } catch (InvalidRecordIDException irie) {
            irie.printStackTrace();
            throw new DataStoreException(irie);
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
            throw new DataStoreException(rse);
        }
        
        // A record shorter than the layout above or holding bad UTF data makes a read throw an
        // IOException subtype such as EOFException, which is printed and turns the result into
        // null rather than an exception.
        try {
            i = new NewsItem();
            ByteArrayInputStream bai = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bai);
            i.id = dis.readInt();
            i.recordId = dis.readInt();
            i.timestamp = dis.readLong();
            i.updated = dis.readLong();
            i.title = dis.readUTF();
            i.body = dis.readUTF();
            i.link = dis.readUTF();
            // Clean up after ourselves!
            dis.close();
            bai.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            i = null;
        }
        return i;
    }
    
    /**
     * Appends in two writes. The first addRecord only obtains the id RMS assigns; that id is set
     * on the item, which is serialized again and written over the same record so the stored
     * recordId field matches its RMS id. Example: if the store hands out 7, the first write holds
     * whatever recordId the item carried, the second holds 7, and 7 is returned.
     */
    private int insertNews(NewsItem newsItem) {
        byte[] bytes = null;
        try {
            bytes = newsItem.toBytes();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        try {
            int id = newsStore.addRecord(bytes, 0, bytes.length);
            newsItem.recordId = id;
            try {
                bytes = newsItem.toBytes();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            newsStore.setRecord(id, bytes, 0, bytes.length);
            return id;
        } catch (RecordStoreNotOpenException rsnoe) {
            rsnoe.printStackTrace();
            throw new DataStoreException(rsnoe);
        } catch (RecordStoreFullException rsfe) {
            rsfe.printStackTrace();
            throw new DataStoreException(rsfe);
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
            throw new DataStoreException(rse);
        }
    }
    
    // Data operations for artists
    public final void updateArtist(Performance p) {
        // Overwrites the record whose RMS id is artistId, so the performance must already carry a
        // stored id; an unknown id surfaces as DataStoreException. A serialization IOException is
        // only printed and nothing is written.
        try {
            artistStore.setRecord(p.artistId, p.serialize(), 0, p.serialize().length);
        } catch (RecordStoreNotOpenException rsnoe) {
            rsnoe.printStackTrace();
            throw new DataStoreException(rsnoe);
        } catch (InvalidRecordIDException irie) {
            irie.printStackTrace();
            throw new DataStoreException(irie);
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
            throw new DataStoreException(rse);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
    
    /**
     * Upserts by key, the content identity, not by RMS id. It returns the new record id on insert
     * and -1 on update, like saveNews.
     */
    public final int saveArtist(Performance p) {
        Performance existing;
        if ((existing = findArtist(p.key)) == null) {
            return insertArtist(p);
        } else {
            // Carrying over artistId points updateArtist at the stored record, since artistId is
            // the RMS id.
            p.artistId = existing.artistId;
            p.favorite = existing.favorite; // the user's mark, which no feed carries
            updateArtist(p);
        }
        return -1;
    }
    
    /**
     * Same full-scan lookup as findNews, matching the key field; the first match in enumeration
     * order wins, null if none.
     */
    private Performance findArtist(int searchKey) {
        final Vector all = this.getAllArtists();
        final int len = all.size();
        for (int i = 0; i < len; i++)
            if (((Performance) all.elementAt(i)).key == searchKey)
                return (Performance) all.elementAt(i);
        return null;
    }
    
    /**
     * Keys with no record are ignored; a match is deleted through its artistId, which is its RMS
     * record id.
     */
    public final void deleteArtist(int searchKey) {
        Performance per;
        if ((per = findArtist(searchKey)) != null) {
            try {
                this.artistStore.deleteRecord(per.artistId);
            } catch (RecordStoreNotOpenException rsnoe) {
                rsnoe.printStackTrace();
                throw new DataStoreException(rsnoe);
            } catch (InvalidRecordIDException irie) {
                irie.printStackTrace();
                throw new DataStoreException(irie);
            } catch (RecordStoreException rse) {
                rse.printStackTrace();
                throw new DataStoreException(rse);
            }
        }
    }
    
    /**
     * Takes an RMS record id, not a key; an unknown id throws DataStoreException from readArtist.
     */
    public final Performance getArtist(int artistId) {
        return this.readArtist(artistId);
    }
    
    /**
     * Decodes every artist record in enumeration order; getFavoriteArtists, getArtistsByStage and
     * getArtistsByDay repeat this walk with a filter added.
     */
    public final Vector getAllArtists() {
        final Vector artists = new Vector();
        int recordId;
        RecordEnumeration re;
        try {
            re = artistStore.enumerateRecords(null, null, false);
            while (re.hasNextElement()) {
                recordId = re.nextRecordId();
                artists.addElement(this.readArtist(recordId));
            }
        } catch (RecordStoreNotOpenException rsnoe) {
            rsnoe.printStackTrace();
            throw new DataStoreException(rsnoe);
        } catch (InvalidRecordIDException irie) {
            irie.printStackTrace();
            throw new DataStoreException(irie);
        }
        return artists;
    }
    
    /**
     * Counts through an enumeration rather than getNumRecords; with no filter both give the store
     * size. A closed store yields 0 here instead of an exception.
     */
    public final int countArtists() {
        try {
            RecordEnumeration re = this.artistStore.enumerateRecords(null, null, false);
            return re.numRecords();
        } catch (RecordStoreNotOpenException rsnoe) {
            rsnoe.printStackTrace();
            return 0;
        }
    }
    
    /**
     * Keeps only records whose stored favorite int was 1, as decoded by readArtist; every record
     * is decoded in full even when it is rejected.
     */
    public final Vector getFavoriteArtists() {
        final Vector artists = new Vector();
        int recordId;
        RecordEnumeration re;
        Performance p;
        try {
            re = artistStore.enumerateRecords(null, null, false);
            while (re.hasNextElement()) {
                recordId = re.nextRecordId();
                p = this.readArtist(recordId);
                if (p.favorite)
                    artists.addElement(p);
            }
        } catch (RecordStoreNotOpenException rsnoe) {
            rsnoe.printStackTrace();
            throw new DataStoreException(rsnoe);
        } catch (InvalidRecordIDException irie) {
            irie.printStackTrace();
            throw new DataStoreException(irie);
        }
        return artists;
    }
    
    /**
     * Compares stageId with the argument.
     */
    public final Vector getArtistsByStage(int stageId) {
        // Filters the full artist scan with an exact == match on stageId; each record is decoded
        // completely before the test.
        final Vector artists = new Vector();
        int recordId;
        RecordEnumeration re;
        Performance p;
        try {
            re = artistStore.enumerateRecords(null, null, false);
            while (re.hasNextElement()) {
                recordId = re.nextRecordId();
                p = this.readArtist(recordId);
                if (p.stageId == stageId)
                    artists.addElement(p);
            }
        } catch (RecordStoreNotOpenException rsnoe) {
            rsnoe.printStackTrace();
            throw new DataStoreException(rsnoe);
        } catch (InvalidRecordIDException irie) {
            irie.printStackTrace();
            throw new DataStoreException(irie);
        }
        return artists;
    }
    
    /**
     * Compares rank, the festival day, with the argument.
     */
    public final Vector getArtistsByDay(int day) {
        final Vector artists = new Vector();
        int recordId;
        RecordEnumeration re;
        Performance p;
        try {
            re = artistStore.enumerateRecords(null, null, false);
            while (re.hasNextElement()) {
                recordId = re.nextRecordId();
                p = this.readArtist(recordId);
                if (p.rank == day)
                    artists.addElement(p);
            }
        } catch (RecordStoreNotOpenException rsnoe) {
            rsnoe.printStackTrace();
            throw new DataStoreException(rsnoe);
        } catch (InvalidRecordIDException irie) {
            irie.printStackTrace();
            throw new DataStoreException(irie);
        }
        return artists;
    }
    
    /**
     * Decodes one artist record by RMS id. The order is fixed and must match
     * Performance.serialize(): key, artistId, name, bio, flags, stageId, three longs for start,
     * end and update time, five link strings, the favorite int, rank, image name and time text.
     * Any IOException, such as a record cut short, yields null.
     */
    public Performance readArtist(int artistId) {
        byte[] data = null;
        Performance p = null;
        
        try {
            data = this.artistStore.getRecord(artistId);
        } catch (RecordStoreNotOpenException rsnoe) {
            rsnoe.printStackTrace();
            throw new DataStoreException(rsnoe);
        } catch (InvalidRecordIDException irie) {
            irie.printStackTrace();
            throw new DataStoreException(irie);
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
            throw new DataStoreException(rse);
        }
        
        try {
            p = new Performance();
            ByteArrayInputStream bai = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bai);
            p.key = dis.readInt();
            p.artistId = dis.readInt();
            p.artistName = dis.readUTF();
            p.bio = dis.readUTF();
            p.flags = dis.readInt();
            p.stageId = dis.readInt();
            p.startTime = dis.readLong();
            p.endTime = dis.readLong();
            p.updateTime = dis.readLong();
            p.url = dis.readUTF();
            p.facebook = dis.readUTF();
            p.myspace = dis.readUTF();
            p.twitter = dis.readUTF();
            p.festivalLink = dis.readUTF();
            // Favorite is stored as an int; only 1 reads as true, so 0 or any other value means
            // not a favorite.
            p.favorite = dis.readInt() == 1;
            p.rank = dis.readInt();
            p.imageName = dis.readUTF();
            p.timeText = dis.readUTF();
            // Clean up after ourselves!
            dis.close();
            bai.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            p = null;
        }
        return p;
    }
    
    /**
     * Same two-write append as insertNews: the first write obtains the RMS id, which becomes
     * artistId, and the second stores bytes that include it. This is why artistId can serve as the
     * record id in updateArtist, deleteArtist and getArtist.
     */
    private int insertArtist(Performance p) {
        byte[] bytes = null;
        try {
            bytes = p.serialize();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        try {
            int id;
            id = artistStore.addRecord(bytes, 0, bytes.length);
            p.artistId = id;
            try {
                bytes = p.serialize();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            artistStore.setRecord(id, bytes, 0, bytes.length);
            return id;
        } catch (RecordStoreNotOpenException rsnoe) {
            rsnoe.printStackTrace();
            throw new DataStoreException(rsnoe);
        } catch (RecordStoreFullException rsfe) {
            rsfe.printStackTrace();
            throw new DataStoreException(rsfe);
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
            throw new DataStoreException(rse);
        }
    }
    
    /**
     * Matches on key.
     */
    public final Stage findStage(int key) {
        // Loads every stage and returns the first whose key equals the argument, or null.
        final Vector all = this.getAllStages();
        final int len = all.size();
        for (int i = 0; i < len; i++)
            if (((Stage) all.elementAt(i)).key == key)
                return (Stage) all.elementAt(i);
        return null;
    }
    
    /**
     * Deletes by key; the stored recordId locates the RMS record, and a key with no record does
     * nothing.
     */
    public final void deleteStage(int key) {
        Stage s;
        if ((s = findStage(key)) != null) {
            try {
                this.stageStore.deleteRecord(s.recordId);
            } catch (RecordStoreNotOpenException rsnoe) {
                rsnoe.printStackTrace();
                throw new DataStoreException(rsnoe);
            } catch (InvalidRecordIDException irie) {
                irie.printStackTrace();
                throw new DataStoreException(irie);
            } catch (RecordStoreException rse) {
                rse.printStackTrace();
                throw new DataStoreException(rse);
            }
        }
    }
    
    /**
     * Same upsert contract as saveNews, matched on key: the new RMS id on insert, -1 on update or
     * when serialization fails.
     */
    public final int saveStage(Stage s) {
        Stage existing;
        if ((existing = findStage(s.key)) == null) {
            return insertStage(s);
        } else {
            s.recordId = existing.recordId;
            try {
                stageStore.setRecord(s.recordId, s.toBytes(), 0, s.toBytes().length);
            } catch (RecordStoreNotOpenException rsnoe) {
                rsnoe.printStackTrace();
                throw new DataStoreException(rsnoe);
            } catch (InvalidRecordIDException irie) {
                irie.printStackTrace();
                throw new DataStoreException(irie);
            } catch (RecordStoreException rse) {
                rse.printStackTrace();
                throw new DataStoreException(rse);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        return -1;
    }
    
    /**
     * Returns -1 when the store is not open, whereas countArtists returns 0 in the same case.
     */
    public final int countStages() {
        try {
            return stageStore.getNumRecords();
        } catch (RecordStoreNotOpenException rsnoe) {
            rsnoe.printStackTrace();
            return -1;
        }
    }
    
    /**
     * Unlike findStage, reads records one at a time and stops at the first stage whose code
     * matches, so it never builds the full list; null if none match.
     */
    public final Stage findStageByCode(int code) {
        int recordId;
        RecordEnumeration re;
        Stage s;
        try {
            re = stageStore.enumerateRecords(null, null, false);
            while (re.hasNextElement()) {
                recordId = re.nextRecordId();
                s = this.readStage(recordId);
                if (s.code == code)
                    return s;
            }
        } catch (RecordStoreNotOpenException rsnoe) {
            rsnoe.printStackTrace();
            throw new DataStoreException(rsnoe);
        } catch (InvalidRecordIDException irie) {
            irie.printStackTrace();
            throw new DataStoreException(irie);
        }
        return null;
    }
    
    public final Vector getAllStages() {
        final Vector artists = new Vector();
        int recordId;
        RecordEnumeration re;
        try {
            re = stageStore.enumerateRecords(null, null, false);
            while (re.hasNextElement()) {
                recordId = re.nextRecordId();
                artists.addElement(this.readStage(recordId));
            }
        } catch (RecordStoreNotOpenException rsnoe) {
            rsnoe.printStackTrace();
            throw new DataStoreException(rsnoe);
        } catch (InvalidRecordIDException irie) {
            irie.printStackTrace();
            throw new DataStoreException(irie);
        }
        return artists;
    }
    
    /**
     * Decodes key, recordId, name, description, code and then a location string, the order
     * Stage.toBytes() must write. Any IOException yields null.
     */
    public Stage readStage(int recordId) {
        byte[] data = null;
        Stage s = null;
        
        try {
            data = this.stageStore.getRecord(recordId);
        } catch (RecordStoreNotOpenException rsnoe) {
            rsnoe.printStackTrace();
            throw new DataStoreException(rsnoe);
        } catch (InvalidRecordIDException irie) {
            irie.printStackTrace();
            throw new DataStoreException(irie);
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
            throw new DataStoreException(rse);
        }
        
        try {
            s = new Stage();
            ByteArrayInputStream bai = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bai);
            
            s.key = dis.readInt();
            s.recordId = dis.readInt();
            s.name = dis.readUTF();
            s.description = dis.readUTF();
            s.code = dis.readInt();
            // The location travels as one UTF string, and setLocation turns it into whatever
            // fields Stage keeps.
            s.setLocation(dis.readUTF());
            // Clean up after ourselves!
            dis.close();
            bai.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            s = null;
        }
        return s;
    }
    
    /**
     * Two-write append as in insertNews; recordId is set from the RMS id before the second
     * serialization.
     */
    private int insertStage(Stage s) {
        byte[] bytes = null;
        try {
            bytes = s.toBytes();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        try {
            int id = stageStore.addRecord(bytes, 0, bytes.length);
            s.recordId = id;
            try {
                bytes = s.toBytes();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            stageStore.setRecord(id, bytes, 0, bytes.length);
            return id;
        } catch (RecordStoreNotOpenException rsnoe) {
            rsnoe.printStackTrace();
            throw new DataStoreException(rsnoe);
        } catch (RecordStoreFullException rsfe) {
            rsfe.printStackTrace();
            throw new DataStoreException(rsfe);
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
            throw new DataStoreException(rse);
        }
    }
    
    /**
     * POIs are matched by sortKey, and the category field holds the RMS record id: insertPoi sets
     * it from addRecord, and this update path copies it from the stored record. Returns the new id
     * on insert, -1 otherwise.
     */
    public final int savePoi(PoiRecord item) {
        PoiRecord existing;
        if ((existing = findPoi(item.sortKey)) == null) {
            return insertPoi(item);
        } else {
            // Copying the stored category makes setRecord target the existing record and keeps
            // that id inside the rewritten bytes.
            item.category = existing.category;
            try {
                poiStore.setRecord(item.category, item.toBytes(), 0, item.toBytes().length);
            } catch (RecordStoreNotOpenException rsnoe) {
                rsnoe.printStackTrace();
                throw new DataStoreException(rsnoe);
            } catch (InvalidRecordIDException irie) {
                irie.printStackTrace();
                throw new DataStoreException(irie);
            } catch (RecordStoreException rse) {
                rse.printStackTrace();
                throw new DataStoreException(rse);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        return -1;
    }
    
    /**
     * Full scan matching sortKey against the argument; the first match in enumeration order, or
     * null.
     */
    public final PoiRecord findPoi(int storedId) {
        final Vector all = this.getAllPois();
        final int len = all.size();
        for (int i = 0; i < len; i++)
            if (((PoiRecord) all.elementAt(i)).sortKey == storedId)
                return (PoiRecord) all.elementAt(i);
        return null;
    }
    
    /**
     * Deletes the record found by sortKey; its category value is what deleteRecord receives as the
     * RMS id.
     */
    public final void deletePoi(int key) {
        PoiRecord item;
        if ((item = findPoi(key)) != null) {
            try {
                poiStore.deleteRecord(item.category);
            } catch (RecordStoreNotOpenException rsnoe) {
                rsnoe.printStackTrace();
                throw new DataStoreException(rsnoe);
            } catch (InvalidRecordIDException irie) {
                irie.printStackTrace();
                throw new DataStoreException(irie);
            } catch (RecordStoreException rse) {
                rse.printStackTrace();
                throw new DataStoreException(rse);
            }
        }
    }
    
    /**
     * The argument is an RMS record id, passed straight to readPoi.
     */
    public final PoiRecord getPoi(int poiId) {
        return this.readPoi(poiId);
    }
    
    public final Vector getAllPois() {
        final Vector items = new Vector();
        int recordId;
        RecordEnumeration re;
        try {
            re = poiStore.enumerateRecords(null, null, false);
            while (re.hasNextElement()) {
                recordId = re.nextRecordId();
                items.addElement(this.readPoi(recordId));
            }
        } catch (RecordStoreNotOpenException rsnoe) {
            rsnoe.printStackTrace();
            throw new DataStoreException(rsnoe);
        } catch (InvalidRecordIDException irie) {
            irie.printStackTrace();
            throw new DataStoreException(irie);
        }
        return items;
    }
    
    /**
     * Builds a list with one POI per name, compared case-insensitively through toLowerCase, and
     * the first record in enumeration order wins. Example: records named "Bar", "bar" and "Cafe"
     * give two entries, the "Bar" record and the "Cafe" one. The seen names sit in a Vector
     * searched by contains, which calls equals on each entry in turn.
     */
    public final Vector getUniquePois() {
        final Vector items = new Vector();
        final Vector names = new Vector();
        int recordId;
        RecordEnumeration re;
        PoiRecord off;
        try {
            re = poiStore.enumerateRecords(null, null, false);
            while (re.hasNextElement()) {
                recordId = re.nextRecordId();
                off = this.readPoi(recordId);
                if (!names.contains(off.name.toLowerCase())) {
                    items.addElement(off);
                    names.addElement(off.name.toLowerCase());
                }
            }
        } catch (RecordStoreNotOpenException rsnoe) {
            rsnoe.printStackTrace();
            throw new DataStoreException(rsnoe);
        } catch (InvalidRecordIDException irie) {
            irie.printStackTrace();
            throw new DataStoreException(irie);
        }
        return items;
    }
    
    /**
     * The POIs whose type is the category, with the same name dedup as getUniquePois.
     */
    public final Vector getUniquePoisByCategory(int category) {
        final Vector items = new Vector();
        final Vector names = new Vector();
        int recordId;
        RecordEnumeration re;
        PoiRecord off;
        try {
            re = poiStore.enumerateRecords(null, null, false);
            while (re.hasNextElement()) {
                recordId = re.nextRecordId();
                off = this.readPoi(recordId);
                // Only names of matching type enter the seen list, so a name already used by a POI
                // of another type does not suppress one of this type.
                if (off.type == category && !names.contains(off.name.toLowerCase())) {
                    items.addElement(off);
                    names.addElement(off.name.toLowerCase());
                }
            }
        } catch (RecordStoreNotOpenException rsnoe) {
            rsnoe.printStackTrace();
            throw new DataStoreException(rsnoe);
        } catch (InvalidRecordIDException irie) {
            irie.printStackTrace();
            throw new DataStoreException(irie);
        }
        return items;
    }
    
    /**
     * Decodes the order PoiRecord.toBytes() must write: sortKey, rank, category, timestamp, name,
     * url, label, description, a coordinate string handed to setCoordinates, type and version. Any
     * IOException yields null.
     */
    public PoiRecord readPoi(int poiId) {
        byte[] data = null;
        PoiRecord i = null;
        try {
            data = this.poiStore.getRecord(poiId);
        } catch (RecordStoreNotOpenException rsnoe) {
            rsnoe.printStackTrace();
            throw new DataStoreException(rsnoe);
        } catch (InvalidRecordIDException irie) {
            irie.printStackTrace();
            throw new DataStoreException(irie);
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
            throw new DataStoreException(rse);
        }
        
        try {
            i = new PoiRecord();
            ByteArrayInputStream bai = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bai);
            i.sortKey = dis.readInt();
            i.rank = dis.readInt();
            i.category = dis.readInt();
            i.timestamp = dis.readLong();
            i.name = dis.readUTF();
            i.url = dis.readUTF();
            i.label = dis.readUTF();
            i.description = dis.readUTF();
            i.setCoordinates(dis.readUTF());
            i.type = dis.readInt();
            i.version = dis.readInt();
            // Clean up after ourselves!
            dis.close();
            bai.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            i = null;
        }
        return i;
    }
    
    /**
     * Two-write append; the RMS id goes into category before the second write, which is how
     * category serves as the record id in savePoi and deletePoi.
     */
    private int insertPoi(PoiRecord update) {
        byte[] bytes = null;
        try {
            bytes = update.toBytes();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        try {
            int id = poiStore.addRecord(bytes, 0, bytes.length);
            update.category = id;
            try {
                bytes = update.toBytes();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            poiStore.setRecord(id, bytes, 0, bytes.length);
            return id;
        } catch (RecordStoreNotOpenException rsnoe) {
            rsnoe.printStackTrace();
            throw new DataStoreException(rsnoe);
        } catch (RecordStoreFullException rsfe) {
            rsfe.printStackTrace();
            throw new DataStoreException(rsfe);
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
            throw new DataStoreException(rse);
        }
    }
    
    /**
     * Each time record starts with the event id as an int; only that int is read, and the RMS id
     * of the first matching record is returned. The result is -1 when no record matches or when a
     * record is too short to hold the int.
     */
    private int findTimeRecordId(int eventId) {
        byte[] data = null;
        RecordEnumeration re;
        ByteArrayInputStream bai;
        DataInputStream dis;
        int recId, pId;
        try {
            re = timeStore.enumerateRecords(null, null, false);
            while (re.hasNextElement()) {
                recId = re.nextRecordId();
                data = this.timeStore.getRecord(recId);
                bai = new ByteArrayInputStream(data);
                dis = new DataInputStream(bai);
                pId = dis.readInt();
                dis.close();
                bai.close();
                if (eventId == pId)
                    return recId;
            }
        } catch (RecordStoreNotOpenException rsnoe) {
            rsnoe.printStackTrace();
            throw new DataStoreException(rsnoe);
        } catch (InvalidRecordIDException irie) {
            irie.printStackTrace();
            throw new DataStoreException(irie);
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
            throw new DataStoreException(rse);
        } catch (IOException ioex) {
            ioex.printStackTrace();
        }
        return -1;
    }
    
    /**
     * Keeps one 12-byte record per event: the event id as a 4-byte big-endian int followed by the
     * fetch time as an 8-byte long, which findTimeValue reads back. Example: saveTime(5000L, 3)
     * writes the bytes 00 00 00 03 and then the eight bytes of 5000.
     */
    public final void saveTime(long fetchTime, int eventId) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);
        try {
            dout.writeInt(eventId);
            dout.writeLong(fetchTime);
            dout.close();
            bout.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        byte[] bytes = bout.toByteArray();
        try {
            try {
                // When no record matches, the id is -1, which setRecord rejects with
                // InvalidRecordIDException; the catch below turns that into an append, so the
                // first save for an event inserts and later ones overwrite. The catch takes any
                // Exception, so any failure of the overwrite leads to an append attempt.
                int id = findTimeRecordId(eventId);
                timeStore.setRecord(id, bytes, 0, bytes.length);
            } catch (Exception ioe) {
                // Just insert a new one
                timeStore.addRecord(bytes, 0, bytes.length);
            }
        } catch (RecordStoreNotOpenException rsnoe) {
            rsnoe.printStackTrace();
            throw new DataStoreException(rsnoe);
        } catch (RecordStoreFullException rsfe) {
            rsfe.printStackTrace();
            throw new DataStoreException(rsfe);
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
            throw new DataStoreException(rse);
        }
    }
    
    /**
     * Returns the fetch time stored for the event, or -1 when there is none or a record cannot be
     * decoded. Each record is read in full, id then time, before its id is compared.
     */
    public final long findTimeValue(int eventId) {
        byte[] data = null;
        RecordEnumeration re;
        ByteArrayInputStream bai;
        DataInputStream dis;
        long val;
        int recId, pId;
        try {
            re = timeStore.enumerateRecords(null, null, false);
            while (re.hasNextElement()) {
                recId = re.nextRecordId();
                data = this.timeStore.getRecord(recId);
                bai = new ByteArrayInputStream(data);
                dis = new DataInputStream(bai);
                pId = dis.readInt();
                val = dis.readLong();
                dis.close();
                bai.close();
                if (eventId == pId)
                    return val;
            }
        } catch (RecordStoreNotOpenException rsnoe) {
            rsnoe.printStackTrace();
            throw new DataStoreException(rsnoe);
        } catch (InvalidRecordIDException irie) {
            irie.printStackTrace();
            throw new DataStoreException(irie);
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
            throw new DataStoreException(rse);
        } catch (IOException ioex) {
            ioex.printStackTrace();
        }
        return -1;
    }
    
    /* Practical */
    public final TreeNode getPracticalRoot() {
        // Rebuilds the practical-info tree from flat records of three UTF strings each: node name,
        // label and parent name. The first pass makes a node per record and pairs it with its
        // parent name; the second links each node under the first node bearing that name. The root
        // is the node with the fixed root name, or null when no record has it.
        TreeNode root = null;
        final Vector nodes = new Vector();
        try {
            RecordEnumeration re = this.practicalStore.enumerateRecords(null, null, false);
            while (re.hasNextElement()) {
                TreeNode n = new TreeNode();
                // nextRecord returns the record bytes directly, so no record id is needed to read
                // the strings.
                String[] info = parseStrings(re.nextRecord());
                n.name = info[0];
                n.label = info[1];
                // If several records carry the root name, the last one enumerated becomes the
                // root.
                if (n.name.equals("be.obravia.pukkelpop2010.rootElement"))
                    root = n;
                nodes.addElement(new Object[]{info[2], n});
            }
        } catch (RecordStoreNotOpenException rsnoe) {
            // A store error ends the first pass early; the nodes read so far are still linked and
            // the root, if seen, is returned.
            rsnoe.printStackTrace();
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
        }
        // Connect
        for (int i = 0; i < nodes.size(); i++) {
            // Each parent lookup scans the whole list, so linking n nodes takes on the order of n
            // squared name comparisons. A parent name that matches no node leaves that node
            // without a parent.
            String parentName = (String) ((Object[]) nodes.elementAt(i))[0];
            TreeNode t = (TreeNode) ((Object[]) nodes.elementAt(i))[1];
            TreeNode find;
            if ((find = findPracticalByName(nodes, parentName)) != null) {
                // Children are appended in record order, so siblings keep the order the store
                // enumerated them in.
                find.children.addElement(t);
                t.parent = find;
            }
        }
        return root;
    }
    
    /**
     * Returns the first node in record order whose name equals the given name. Each Object[] pair
     * holds the parent name at index 0 and the node at index 1.
     */
    private static TreeNode findPracticalByName(Vector nodes, String name) {
        for (int i = 0; i < nodes.size(); i++)
            if (((TreeNode) ((Object[]) nodes.elementAt(i))[1]).name.equals(name))
                return (TreeNode) ((Object[]) nodes.elementAt(i))[1];
        return null;
    }
    
    /**
     * Reads exactly three UTF strings, each a two-byte length followed by modified UTF-8. Bytes
     * after the third string are ignored, and a record that ends sooner makes the method return
     * null.
     */
    private static String[] parseStrings(byte[] data) {
        String[] s = new String[3];
        ByteArrayInputStream bai;
        DataInputStream dis;
        try {
            bai = new ByteArrayInputStream(data);
            dis = new DataInputStream(bai);
            s[0] = dis.readUTF();
            s[1] = dis.readUTF();
            s[2] = dis.readUTF();
            dis.close();
            bai.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            s = null;
        }
        return s;
    }
}
