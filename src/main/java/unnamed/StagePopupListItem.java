package unnamed;

/**
 * A row of the map's stage popup: one performance playing now or next. Its action leaves the
 * popup, so the popup is closed before the action is sent.
 */
public final class StagePopupListItem extends ListItemBase {

    public StagePopupListItem() {
        super("stagepopuplistitem");
    }

    public boolean onSelect() {
        if (onActionScript == null) {
            // Without an action the selection is not consumed.
            return false;
        }
        // Built while the row still sits in its popup, so "this" and "popup" arguments resolve as
        // they are before the close.
        Invocation action = UiManager.createInvocation(onActionScript, this);
        Popup popup = Popup.enclosing(this);
        if (popup != null) {
            popup.close();
        }
        // Dispatched after the close, so the action runs with the popup already off the desktop.
        UiManager.dispatch(action);
        return true;
    }
}
