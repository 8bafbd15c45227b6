/*
 * Text element that shows its text as a flow of child Text spans, laid out by a shared
 * bottom-centred WrapLayout. Setting the text or the styled flag marks it dirty, and the next
 * getPreferredSize rebuilds the children before the base class measures: styled text is parsed as
 * markup with HtmlTextHandler, plain text is split into word spans. paintContent paints only the
 * children that overlap the clip vertically.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Graphics;

public final class TextAreaElement extends TextElement {
    private static final ItemListener defaultLayout;
    private boolean styled;
    private boolean dirty;

    static {
        defaultLayout = new WrapLayout(Alignment.BOTTOM_CENTER);
    }

    public TextAreaElement() {
        super("textarea");
        this.styled = false;
    }

    public final boolean setAttribute(final String s, final String s2) {
        if ("styled".equals(s)) {
            this.styled = ExitAction.isTrue(s2);
            this.dirty = true;
            return true;
        }
        return super.setAttribute(s, s2);
    }

    public final TextElement setText(final String s) {
        super.setText(s);
        // Children are not rebuilt here but at the next measure, so several changes in a row cost
        // a single rebuild.
        this.dirty = true;
        return this;
    }

    public final ItemListener getLayout() {
        return TextAreaElement.defaultLayout;
    }

    public final ItemSize getPreferredSize(final int availWidth) {
        if (this.dirty) {
            this.dirty = false;
            // Old spans are always removed first, so a null or empty text leaves the area with no
            // children.
            this.removeAllChildren();
            if (this.text != null && this.text.length() != 0) {
                if (this.styled) {
                    // The <t> wrapper gives the parser a single root, so text like "a <b>b</b>" is
                    // read as "<t>a <b>b</b></t>".
                    final String s = "<t>" + this.text + "</t>";
                    try {
                        XmlParser.parse(new ByteArrayInputStream(s.getBytes("UTF-8")), "UTF-8", new HtmlTextHandler(this));
                    }
                    catch (Exception ex) {
                        // A parse failure is printed and swallowed, leaving whatever children
                        // exist at that point.
                        ex.printStackTrace();
                    }
                }
                else {
                    appendWordsTo(this, this.text, 0);
                }
            }
        }
        return super.getPreferredSize(availWidth);
    }

    protected final void paintContent(final Graphics graphics) {
        final int clipY = graphics.getClipY();
        final int n = clipY + graphics.getClipHeight();
        for (Item item = this.getFirstChild(); item != null; item = item.nextSibling) {
            // A child is painted when its bottom reaches the clip top and its top lies above the
            // clip bottom: with clip y 100 and height 50, a child at y 140 with height 20 is
            // painted, one at y 150 is not.
            if (item.getY() + item.getHeight() >= clipY && item.getY() < n) {
                item.paint(graphics);
            }
        }
    }

    public final void setFocused(final boolean b) {
        super.setFocused(b);
    }

    /**
     * Adding a child does nothing extra here.
     */
    protected final void onChildAdded(final Item item) {
    }

    private void appendWords(final String s, final int n) {
        int n2 = 0;
        while (true) {
            final int index;
            String substring;
            if ((index = s.indexOf(' ', n2)) == -1) {
                substring = s.substring(n2);
            }
            else {
                substring = s.substring(n2, index) + " ";
            }
            if (substring.startsWith("http")) {
                // Links are split into single characters so they can wrap anywhere.
                for (int i = 0; i < substring.length(); ++i) {
                    final Text span;
                    (span = new Text()).setText(new StringBuffer(String.valueOf(substring.charAt(i))).toString());
                    if (n != 0) {
                        span.setFontStyle(n);
                    }
                    this.addChild(span);
                }
            }
            else if (substring.length() != 0) {
                final Text span2;
                (span2 = new Text()).setText(substring);
                if (n != 0) {
                    span2.setFontStyle(n);
                }
                this.addChild(span2);
            }
            // When index is -1, n2 becomes 0, but the loop ends before using it.
            n2 = index + 1;
            if (index == -1) {
                break;
            }
        }
    }

    static void appendWordsTo(final TextAreaElement textAreaElement, final String s, final int n) {
        textAreaElement.appendWords(s, n);
    }
}
