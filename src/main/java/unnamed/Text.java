/*
 * Shows one unwrapped line of text. Its preferred size is the size the parent class gives plus the
 * text's width and the font's height. When painted, the line is placed inside the padding
 * according to the alignment, if one is set.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A line of plain text.
 */
public class Text extends TextElement {

    public Text() {
        super("text");
    }

    public Text(String tag) {
        super(tag);
    }

    public ItemListener getLayout() {
        return null;
    }

    public ItemSize getPreferredSize(int availWidth) {
        // The size is measured again only when needsMeasure asks for it; otherwise the cached size
        // is returned.
        if (!needsMeasure(availWidth)) {
            return getCachedSize();
        }
        ItemSize s = super.getPreferredSize(availWidth);
        String t = getTextValue();
        Font font = buildFont();
        s.width += t == null ? 0 : font.stringWidth(t);
        s.height += font.getHeight();
        return s;
    }

    protected void paintContent(Graphics g) {
        String t = getTextValue();
        if (t == null || t.length() == 0) {
            return;
        }
        Font font = buildFont();
        Insets p = getPadding();
        int x = p.left;
        int y = p.top;
        Alignment a = getAlignment();
        if (a != null) {
            // Both offsets are taken within the space inside the padding, measured against the
            // text's own width and line height.
            x += a.offsetX(getWidth() - p.left - p.right, font.stringWidth(t));
            y += a.offsetY(getHeight() - p.top - p.bottom, font.getHeight());
        }
        g.setFont(font);
        g.setColor(getColor().getRgb());
        g.drawString(t, x - getTextOffset(), y, Graphics.TOP | Graphics.LEFT);
    }

    /** How far the text is shifted to the left. */
    protected int getTextOffset() {
        // Subclasses override this to shift the line left.
        return 0;
    }
}
