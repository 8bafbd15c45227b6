package unnamed;

public final class MenuScreenItem extends MenuItem { 
    private ScreenHost screen;
    private ButtonModel  cachedItem;
    private boolean firstMenu;
    
    public MenuScreenItem(ScreenHost screen, String msgId, boolean firstMenu) {
        super(msgId);
        this.screen = screen;
        this.firstMenu = firstMenu;
    }
    
    public final String getScreenName() {
        return firstMenu?"screenfirstmenu":"screensecondmenu";
    }
    
    
    /**
     * The style is built once and cached until setActive clears it.
     */
    public final ButtonModel  getMenuItem() {
        if(cachedItem==null){
            FontStyle beg_style;
            // Primary style goes to the first menu normally and to the second menu when the
            // display is mirrored.
            if(Display.mirrored == true && firstMenu==true || Display.mirrored == false && firstMenu==false){
                beg_style=FontStyle.PRIMARY;
            }else{
                beg_style=FontStyle.SECONDARY;
            }
            ButtonModel data= super.getMenuItem();
            // Layout data from the base item keeps its width and height hints and merges its
            // alignment with the chosen style.
            if(data instanceof LayoutData){
                LayoutData ed=(LayoutData)data;
                FontStyle data_style=ed.alignment;
                FontStyle fin_style=FontStyle.withStyle(data_style, beg_style);
                cachedItem=new LayoutData(fin_style,ed.widthHint,ed.heightHint);
            } else {
                cachedItem=new LayoutData(beg_style);
            }
        }
        return cachedItem;
    }
    
    @Override
    public final void setActive(boolean state) {  
        // Cleared before the state change so the next call rebuilds the style.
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
         // The screen is notified after the base selection handling, and the base result is
         // returned.
         screen.onItemSelected();
         return result;
    }
    
    
    
}
