package unnamed;

public final class StageArtistListItem extends ListItemBase {

    public StageArtistListItem() {
        super("stageartistlistitem");
    }
        
    @Override
    public final boolean onKey(byte type,final int keycode) {
        // key code 4 moves to the previous stage, 8 to the next; event types 10 and 12 trigger it
        if(keycode==FocusHandler.LEFT && (type==10 || type==12)) {
           ((AppController)UiManager.getFrameHandler().getController()).handleMessage("stageLeft",null);
           return true;
        }else if(keycode==FocusHandler.RIGHT && (type==10 || type==12)) {
           ((AppController)UiManager.getFrameHandler().getController()).handleMessage("stageRight",null);
           return true;
        }else{
            return super.onKey(type,keycode);
        }
    }

}
