/*
 * Supplies the upper-cased name of one Stage under the key "stageName"; lookup returns null for
 * every other key.
 */
package unnamed;

public final class StageNameProperty extends DataProvider {
    
    private static final Object stageNameKey = "stageName";
    public final Stage stage;
  
    
    public StageNameProperty(Stage stage){
        this.stage=stage;
       
    }
   
    protected final Object lookup(final String key) {
      if(stageNameKey.equals(key)) {
          {
              return stage.name.toUpperCase();
          }
      } else {
          return null;
      }
    }
}
