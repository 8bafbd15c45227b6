/*
 * Answers the single key "updateAction" with "sync" when built with syncOnly, and with "doUpdate"
 * otherwise. Any other key gives null, so resolve falls back to bindings and listeners.
 */
package unnamed;

 final class UpdateActionProvider extends DataProvider
  {
    private final boolean syncOnly;

    UpdateActionProvider(AppController controller, boolean syncOnly)
    {
      this.syncOnly = syncOnly;
    }

    protected final Object lookup(String key)
    {
      if ("updateAction".equals(key)) {
          if(syncOnly) {
             return "sync";
          }else {
             return "doUpdate";
          }
      }
      
      return null;
    }
  }
