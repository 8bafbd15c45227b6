/*
 * Lays out an item's visible children in one row or one column and computes the size that
 * arrangement needs. measure and layout both run doLayout. Its first pass asks each child for its
 * preferred size at the inner width and chains those sizes through their next field. Along the
 * main axis it adds up the sizes with gaps between neighbours; across it keeps the largest.
 * measure stops there and reports padding plus the larger of minimum and content size. layout goes
 * on to shift the whole block by the item's own alignment, then places each child, aligning or
 * stretching it across the main axis with this layout's alignment.
 */
package unnamed;

public final class ContainerLayout implements ItemListener {

    /**
     * True stacks children left to right, false top to bottom; the no-argument constructor picks
     * true.
     */
    public boolean horizontal;
    /**
     * Places each child across the main axis within the content extent; a fill alignment stretches
     * the child to that extent.
     */
    private Alignment alignment;

    public ContainerLayout() {
        this(true, Alignment.DEFAULT);
    }

    public ContainerLayout(boolean horizontal) {
        this(horizontal, Alignment.DEFAULT);
    }

    public ContainerLayout(boolean horizontal, Alignment alignment) {
        this.horizontal = horizontal;
        this.alignment = alignment;
    }

    /**
     * result must be non-null; only its width and height are written, and no child's bounds
     * change.
     */
    public final void measure(Item item, int width, ItemSize result) {
        this.doLayout(item, false, width, result);
    }

    public final void layout(Item item) {
        this.doLayout(item, true, item.getWidth(), null);
    }

    // With apply == false only the preferred size is stored in result; otherwise the children get their bounds.
    private void doLayout(Item item, boolean apply, int width, ItemSize result) {
        Alignment contentAlignment = item.getAlignment();
        Insets insets = item.getPadding();
        ItemSize minimumSize = item.getMinSize();
        Gap gap = item.getGap();
        int innerWidth = width - insets.left - insets.right;
        int innerHeight = item.getHeight() - insets.top - insets.bottom;

        int contentWidth = 0;
        int contentHeight = 0;
        ItemSize first = null;
        ItemSize last = null;

        for (Item child = item.getFirstChild(); child != null; child = child.nextSibling) {
            // Invisible children and children named "break" get neither space nor bounds.
            if (child.isVisible() && !"break".equals(child.getName())) {
                ItemSize size = child.getPreferredSize(innerWidth);

                if (this.horizontal) {
                    // The gap is added only from the second counted child on, so widths 30, 40 and
                    // 20 with gap 5 give 30 + 45 + 25 = 100.
                    contentWidth += size.width + (first != null ? gap.horizontalGap : 0);
                    contentHeight = Math.max(size.height, contentHeight);
                } else {
                    contentWidth = Math.max(size.width, contentWidth);
                    contentHeight += size.height + (first != null ? gap.verticalGap : 0);
                }

                if (first == null) {
                    last = size;
                    first = size;
                } else {
                    last.next = size;
                    last = size;
                }
            }
        }

        if (!apply) {
            result.width = insets.left + Math.max(minimumSize.width, contentWidth) + insets.right;
            result.height = insets.top + Math.max(minimumSize.height, contentHeight) + insets.bottom;
            return;
        }

        int x = insets.left;
        int y = insets.top;

        if (contentAlignment != null) {
            // A fill alignment on the item widens the content block across the main axis to the
            // full inner extent, which each child is then aligned or stretched within.
            if (contentAlignment.isFill()) {
                if (this.horizontal) {
                    contentHeight = innerHeight;
                } else {
                    contentWidth = innerWidth;
                }
            }
            x += contentAlignment.offsetX(innerWidth, contentWidth);
            y += contentAlignment.offsetY(innerHeight, contentHeight);
        }

        if (this.horizontal) {
            for (ItemSize entry = first; entry != null; entry = entry.next) {
                Item child = entry.item;
                int childHeight = entry.height;
                int offset = this.alignment.offsetY(contentHeight, childHeight);
                if (this.alignment.isFill()) {
                    childHeight = contentHeight;
                }
                child.setBounds(x, y + offset, entry.width, childHeight);
                x += entry.width + gap.horizontalGap;
            }
            return;
        }

        for (ItemSize entry = first; entry != null; entry = entry.next) {
            Item child = entry.item;
            int childWidth = entry.width;
            int offset = this.alignment.offsetX(contentWidth, childWidth);
            if (this.alignment.isFill()) {
                childWidth = contentWidth;
            }
            child.setBounds(x + offset, y, childWidth, entry.height);
            y += entry.height + gap.verticalGap;
        }
    }

}
