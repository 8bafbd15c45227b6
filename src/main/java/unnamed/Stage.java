package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A festival stage. key is the feed's stage id (what an artist's stage tag and
 * Performance.flags hold); recordId is the RMS record id (what Performance.stageId holds and
 * DataStore.readStage takes); code is the feed's priority, 1 for the first stage in the list.
 */
public final class Stage {

    /** Feed id. */
    public int key;

    /** RMS record id, -1 until stored. */
    public int recordId = -1;

    public String name;

    public String description;

    /** Priority: order in the stage list, 1-based. */
    public int code;

    /** Polygon on the map: x coordinates. */
    public int[] coordX = new int[0];

    /** Polygon on the map: y coordinates. */
    public int[] coordY = new int[0];

    /** Parses "x,y;x,y;..."; an empty or malformed text leaves fewer (or no) points. */
    public final void setLocation(String coords) {
        // Null is read as empty, giving no points.
        if (coords == null) {
            coords = "";
        }
        Tokenizer pairs = new Tokenizer(coords, ";");
        // Arrays are sized for every pair; n counts the pairs that parse, and the arrays are
        // trimmed to n below.
        int count = pairs.countTokens();
        int[] xs = new int[count];
        int[] ys = new int[count];
        int n = 0;
        while (pairs.hasMoreTokens()) {
            Tokenizer xy = new Tokenizer(pairs.nextToken(), ",");
            try {
                // Tokens after y are ignored, so "1,2,3" gives (1,2). For example, "1,2;x,3;4,5"
                // gives two points, (1,2) and (4,5).
                int x = Integer.parseInt(xy.nextToken().trim());
                int y = Integer.parseInt(xy.nextToken().trim());
                // Stored only after both numbers parse, so a bad pair writes nothing.
                xs[n] = x;
                ys[n] = y;
                n++;
            } catch (RuntimeException e) {
                // a pair without a number or a comma is skipped
            }
        }
        // Always replaces the old polygon, even with zero points.
        coordX = new int[n];
        coordY = new int[n];
        System.arraycopy(xs, 0, coordX, 0, n);
        System.arraycopy(ys, 0, coordY, 0, n);
    }

    /** The polygon as "x,y;x,y;...", the form setLocation reads. */
    public final String getLocation() {
        // Inverse of setLocation: xs {1,4} and ys {2,5} give "1,2;4,5". coordY must be at least as
        // long as coordX.
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < coordX.length; i++) {
            if (i > 0) {
                buf.append(';');
            }
            buf.append(coordX[i]).append(',').append(coordY[i]);
        }
        return buf.toString();
    }

    /** Record layout, read back by DataStore.readStage: key, recordId, name, description, code, location. */
    public final byte[] toBytes() throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        // Fields are written in the order readStage expects. Changing order or types breaks stored
        // records.
        dos.writeInt(key);
        dos.writeInt(recordId);
        // Null text is stored as "", so it reads back as "".
        dos.writeUTF(name == null ? "" : name);
        dos.writeUTF(description == null ? "" : description);
        dos.writeInt(code);
        // Location is stored as text; an empty polygon is written as "".
        dos.writeUTF(getLocation());
        dos.close();
        bos.close();
        return bos.toByteArray();
    }
}
