/*
 * Base for items that show text. The text is stored and kept available as the "text" attribute,
 * and any change invalidates the item. buildFont creates the LCDUI Font once from the face, style
 * and size attributes and caches it until setDirty clears it. A style set with setFontStyle is
 * offered to the attribute lookup as this element's "font-style".
 */
package unnamed;

import javax.microedition.lcdui.Font;

public abstract class TextElement extends Item
{
    private Integer fontFace;
    private Integer fontStyle;
    private Integer fontSize;
    protected String text;
    private Font font;

    public TextElement( final String name )
    {
        super( name );
    }

    public boolean setAttribute( final String name, final String value )
    {
        // Setting "text" goes through setText so the change also invalidates the item.
        if ( "text".equals( name ) )
        {
            setText( value );
            return true;
        }
        else
        {
            return super.setAttribute( name, value );
        }
    }

    public final Object getAttribute( final String name )
    {
        if ( "text".equals( name ) )
        {
            return text;
        }
        return super.getAttribute( name );
    }

    public boolean isSelectable()
    {
        return false;
    }

    public final void setFontStyle( final int style )
    {
        fontStyle = new Integer( style );
    }

    public final String getText()
    {
        return text;
    }

    protected String getTextValue()
    {
        return text;
    }

    public TextElement setText( final String text )
    {
        this.text = text;
        // Invalidating makes the new text get measured and drawn.
        invalidate();
        return this;
    }

    protected final Font buildFont()
    {
        if ( font == null )
        {
            // Face and size are looked up with the flag set to true, unlike style below; with no
            // value they default to Font.FACE_SYSTEM and Font.SIZE_MEDIUM.
            final Integer faceInt = (Integer)resolveAttribute( "font-face", true );
            final int face = (faceInt != null) ? faceInt.intValue()
                                               : Font.FACE_SYSTEM;

            // styles of all ancestors are combined
            int style = 0;
            for ( Item parent = this ; parent != null ;
                  parent = parent.parent )
            {
                final Integer fntStyle =
                    (Integer)parent.resolveAttribute( "font-style", false );
                if ( fntStyle != null )
                {
                    // Style bits are ORed from this element and every ancestor, so a bold parent
                    // and an italic child give bold|italic.
                    style |= fntStyle.intValue();
                }
            }

            final Integer sizeInt = (Integer)resolveAttribute( "font-size", true );
            final int size = (sizeInt != null) ? sizeInt.intValue()
                                                : Font.SIZE_MEDIUM;

            // The built font is kept in the cache until setDirty clears it.
            font = Font.getFont( face, style, size );
        }
        return font;
    }

    protected final Object getInheritedAttribute( final String name )
    {
        // Only a style set with setFontStyle is answered here; every other name, and "font-style"
        // when no style is set, goes to the superclass.
        if ( fontStyle != null && "font-style".equals( name ) )
        {
            return fontStyle;
        }
        else
        {
            return super.getInheritedAttribute( name );
        }
    }

    public void setDirty( final boolean dirty )
    {
        // Clearing the cached font makes the next buildFont pick up changed font attributes.
        font = null;
        super.setDirty( dirty );
    }
}
