/*
 * List item that turns LEFT and RIGHT keys of event types 10 and 12 into "artistLeft" and
 * "artistRight" messages to the current frame's controller and consumes them; every other key goes
 * to the base list item.
 */
package unnamed;

public final class ArtistListItem extends ListItemBase
{
    public ArtistListItem() {
        super("artistlistitem");
    }
    
    public final boolean onKey(final byte type, final int key) {
        if (key == FocusHandler.LEFT && (type == 10 || type == 12)) {
            ((AppController)UiManager.getFrameHandler().getController()).handleMessage("artistLeft", null);
            return true;
        }
        if (key == FocusHandler.RIGHT && (type == 10 || type == 12)) {
            ((AppController)UiManager.getFrameHandler().getController()).handleMessage("artistRight", null);
            return true;
        }
        return super.onKey(type, key);
    }
}
