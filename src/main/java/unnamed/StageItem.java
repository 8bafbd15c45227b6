/*
 * Data provider for one stage that answers "stageName" in upper case, "stageId" as a decimal
 * string and null for any other key. The constructor links it with the given caption provider,
 * adding this item to the provider's children and the provider to this item's listeners, and
 * creates each list on first use.
 */
package unnamed;

import java.util.Vector;

public final class StageItem extends DataProvider {
    private final String stageName;
    private final int stageId;

    public StageItem(final String stageName, final int stageId, final ArtistListTitleProvider captionProvider) {
        this.stageName = stageName;
        this.stageId = stageId;
        // Asks the caption provider for what this item lacks (the artist list) and takes its changes.
        final DataProvider source = captionProvider;
        final DataProvider self = this;
        if (source != null) {
            if (self.listeners == null) {
                self.listeners = new Vector();
            }
            // The contains check means a second identical link is never added, so neither list
            // gains a duplicate of this pair.
            if (!self.listeners.contains(source)) {
                if (source.children == null) {
                    source.children = new Vector();
                }
                source.children.addElement(self);
                self.listeners.addElement(source);
            }
        }
    }

    protected final Object lookup(final String s) {
        if ("stageName".equals(s)) {
            return this.stageName.toUpperCase();
        }
        if ("stageId".equals(s)) {
            // Yields the plain decimal text, e.g. stageId 7 gives "7".
            return new StringBuffer(String.valueOf(this.stageId)).toString();
        }
        return null;
    }
}
