package unnamed;

/**
 * Left key (4) and right key (8) send artist navigation messages instead of normal list handling.
 */
public final class ArtistListItem extends ListItemBase
{
    public ArtistListItem() {
        super("artistlistitem");
    }
    
    public final boolean onKey(final byte b, final int n) {
        // Key types 10 and 12 are both accepted.
        if (n == 4 && (b == 10 || b == 12)) {
            ((AppController)UiManager.getFrameHandler().getController()).handleMessage("artistLeft", null);
            return true;
        }
        if (n == 8 && (b == 10 || b == 12)) {
            ((AppController)UiManager.getFrameHandler().getController()).handleMessage("artistRight", null);
            return true;
        }
        return super.onKey(b, n);
    }
}
