/*
 * Builds a menu item bound to a Screen. Its layout alignment depends on whether it is the first or
 * second menu and on UiManager.rightToLeft. That layout is built once and cached until setActive
 * is called. Selecting it runs the base handling and then notifies the screen.
 */
package unnamed;

public final class MenuScreenItem extends MenuItem { 
    private Screen screen;
    private LayoutHint  cachedItem;
    private boolean firstMenu;
    
    public MenuScreenItem(Screen screen, String msgId, boolean firstMenu) {
        super(msgId);
        this.screen = screen;
        this.firstMenu = firstMenu;
    }
    
    public final String getScreenName() {
        return firstMenu?"screenfirstmenu":"screensecondmenu";
    }
    
    
    public final LayoutHint  getLayoutData() {
        if(cachedItem==null){
            Alignment beg_style;
            // When rightToLeft is false the first menu gets PRIMARY, and when it is true the
            // second menu does; the other two cases get SECONDARY, so the menus swap sides when
            // direction flips.
            if(UiManager.rightToLeft == false && firstMenu==true || UiManager.rightToLeft == true && firstMenu==false){
                beg_style=Alignment.PRIMARY;
            }else{
                beg_style=Alignment.SECONDARY;
            }
            LayoutHint data= super.getLayoutData();
            // An inherited LayoutData keeps its width and height hints and merges its alignment
            // with the chosen one; any other hint is replaced by the bare alignment.
            if(data instanceof LayoutData){
                LayoutData ed=(LayoutData)data;
                Alignment fin_style=Alignment.combine(ed.alignment, beg_style);
                cachedItem=new LayoutData(fin_style,ed.widthHint,ed.heightHint);
            } else {
                cachedItem=new LayoutData(beg_style);
            }
        }
        return cachedItem;
    }
    
    @Override
    public final void setActive(boolean state) {  
        // Clears the cache so the next getLayoutData call rebuilds it from the base layout for the
        // new state.
        cachedItem=null; 
        super.setActive(state);
    }
    
    @Override
    public final boolean isTransient() {
        return false;
    }

    @Override
    public final boolean onSelect() {
         boolean result= super.onSelect();
         screen.onItemSelected();
         return result;
    }
    
    
    
}
