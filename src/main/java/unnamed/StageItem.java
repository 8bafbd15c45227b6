package unnamed;

import java.util.Vector;

/**
 * List item showing a stage name and id, updated through the caption provider.
 */
public final class StageItem extends DataProvider {
    private final String stageName;
    private final int stageId;

    public StageItem(final String stageName, final int stageId, final ArtistListTitleProvider captionProvider) {
        this.stageName = stageName;
        this.stageId = stageId;
        // Registers this item as a listener of the caption provider.
        final DataProvider source = captionProvider;
        final DataProvider self = this;
        if (source != null) {
            if (self.sources == null) {
                self.sources = new Vector<>();
            }
            // The contains check prevents registering the same provider twice.
            if (!self.sources.contains(source)) {
                if (source.listeners == null) {
                    source.listeners = new Vector<>();
                }
                source.listeners.addElement(self);
                self.sources.addElement(source);
            }
        }
    }

    protected final Object getProperty(final String s) {
        if ("stageName".equals(s)) {
            // The name is always returned in upper case.
            return this.stageName.toUpperCase();
        }
        if ("stageId".equals(s)) {
            return new StringBuffer(String.valueOf(this.stageId)).toString();
        }
        return null;
    }
}
