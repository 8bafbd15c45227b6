package unnamed;

/**
 * Left key (4) and right key (8) send artist navigation messages instead of normal list handling.
 */
public final class ArtistListItem extends ListItem
{
    public ArtistListItem() {
        super("artistlistitem");
    }
    
    public final boolean handleKey(final byte b, final int n) {
        // Key types 10 and 12 are both accepted.
        if (n == 4 && (b == 10 || b == 12)) {
            ((AppController)Display.current().getController()).handleMessage("artistLeft", null);
            return true;
        }
        if (n == 8 && (b == 10 || b == 12)) {
            ((AppController)Display.current().getController()).handleMessage("artistRight", null);
            return true;
        }
        return super.handleKey(b, n);
    }
}
