/*
 * Supplies layout sizes by key. minHeight is a third of the canvas height less 116 pixels, at
 * least 48; for example, a 320-pixel canvas gives 68. minWidth is fixed at 54.
 */
package unnamed;

final class LayoutMetrics extends DataProvider {


    LayoutMetrics(AppController controller)
    {
    }

    protected final Object lookup(String key)
    {
      if ("minHeight".equals(key)) {
          int height = UiManager.getCanvas().getHeight()-101-5-10;
          return ""+Math.max(48, height/3);
          
      } else if ("minWidth".equals(key)) {
          return "54";
      }

      return null;
    }
    
}
