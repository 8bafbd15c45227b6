/*
 * Exposes one Performance's fields to data-bound views by key. lookup turns each known key into a
 * value derived from that performance. Any other key returns null, and DataProvider.resolve then
 * falls back to bindings and listeners.
 */
package unnamed;

public final class ArtistProvider extends DataProvider {
	
	private Performance artist;
	
	public ArtistProvider(Performance ap)
	{
	  this.artist = ap;
	}
	
    protected final Object lookup(String key)
    {
      if("artistName".equals(key)) {
          // The name is upper-cased on every lookup; the stored name is left unchanged.
          return this.artist.artistName.toUpperCase();
      } else if("artistId".equals(key)) {
          return ""+this.artist.artistId;
      } else if("artistDateTime".equals(key)) {
          return this.artist.imageName+" "+this.artist.timeText;
      } else if("artistDay".equals(key)) {
          return this.artist.imageName;
      } else if("artistTime".equals(key)) {
          return this.artist.timeText;    
      } else if("artistStageTime".equals(key)) {
          return this.artist.timeText;
      } else if("artistStage".equals(key)) {
       try{
         // The stage name is read from the shared data store by stageId. If the read fails, the
         // trace is printed and null is returned.
         return App.dataStore.readStage(this.artist.stageId).name;
       } catch (DataStoreException e) {
        e.printStackTrace();
       }
       return null;
     } else if("artistBio".equals(key)) {
       return this.artist.bio;
     } else if("artistFavorite".equals(key)) {
         // The favorite flag is answered with an image file name, not with a true/false string.
         if (this.artist.favorite) {
           return "favorite_on.png";
         } else {
           return "favorite_off.png";
         }
     } else {
           return null;
     }
    }	
}
