/*
 * Place-of-interest record with public fields. Its point list is parsed from "x,y;x,y" text into
 * the parallel arrays coordX and coordY. toBytes writes every field to a byte array in a fixed
 * order, with the points turned back into the same text form. getIconPath builds an image path
 * from the url for type 0, and from the name for every other type.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A place of interest record.
 */
public final class PoiRecord
{
    public int sortKey;

    public int rank;

    public int category;

    public long timestamp;

    public String name;

    public String url;

    public String label;

    public String description;

    /** X coordinates of the points */
    public int[] coordX;

    /** Y coordinates of the points */
    public int[] coordY;

    /** Type of this poi; 0 uses the image named by the url */
    public int type;

    public int version;

    public final int getCategory()
    {
        return category;
    }

    public final String getIconPath()
    {
        try
        {
            if ( type == 0 )
            {
                // Takes the url's last path segment and swaps its last three characters for "jpg";
                // e.g. ".../shop.png" gives "partners/shop.jpg".
                return ("partners/" + url.substring(
                                              url.lastIndexOf( '/' ) + 1,
                                              url.length() - 3
                                            ) + "jpg");
            }
            else
            {
                return "poiicons/" + name + ".png";
            }
        }
        catch ( Exception e )
        {
            // Any exception while building the path, such as a null url or one too short for the
            // substring, gives an empty path.
            return "";
        }
    }

    public final String getLabel()
    {
        return label;
    }

    public final void setCoordinates( String coords )
    {
        parseCoordinates( coords );
    }

    public final void parseCoordinates( final String coords )
    {
        try
        {
            // "x,y" pairs separated by ';'
            Tokenizer coordinates = new Tokenizer(coords,";");

            // Both arrays are sized from the pair count; e.g. "1,2;3,4" has two tokens, so each
            // array gets length 2.
            coordX = new int[coordinates.countTokens( )];
            coordY = new int[coordinates.countTokens( )];

            int n = 0;
            while ( coordinates.hasMoreTokens() )
            {
                Tokenizer xy = new Tokenizer(coordinates.nextToken(),",");
                coordX[n] = Integer.parseInt( xy.nextToken() );
                coordY[n] = Integer.parseInt( xy.nextToken() );
                n++;
            }
        }
        catch ( NumberFormatException nfe )
        {
            // A bad number leaves the record without points.
            nfe.printStackTrace();
            // The reset sets both arrays to empty, so coordX and coordY keep the same length.
            coordX = new int[0];
            coordY = new int[0];
        }
    }

    /**
     * Inverse of parseCoordinates: coordX {1,3} with coordY {2,4} gives "1,2;3,4", with no
     * trailing separator; empty arrays give "".
     */
    private String encodeCoordinates()
    {
        StringBuffer buf = new StringBuffer();

        for ( int i = 0 ; i < coordX.length ; i++ )
        {
            buf.append( coordX[i] + "," + coordY[i] );
            if ( i != coordX.length - 1 )
            {
                buf.append(";");
            }
        }
        return buf.toString();
    }

    public final int getType()
    {
        return type;
    }

    public final byte[] toBytes() throws IOException
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream( bos );

        // Any reader must read the fields back in exactly this order and with these types.
        dos.writeInt( sortKey );
        dos.writeInt( rank );
        dos.writeInt( category );
        dos.writeLong( timestamp );
        dos.writeUTF( name );
        dos.writeUTF( url );
        // label is the only string written as "" when it is null; the other strings are written as
        // they are.
        dos.writeUTF( (label == null) ? "" : label );
        dos.writeUTF( description );
        dos.writeUTF( encodeCoordinates() );
        dos.writeInt( type );
        dos.writeInt( version );

        // Closing flushes the DataOutputStream into the byte array before toByteArray copies it
        // out.
        dos.close();
        bos.close();

        return bos.toByteArray();
    }
}
