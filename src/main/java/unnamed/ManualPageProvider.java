/*
 * Serves the pages of a built-in help text, one provider per page. The page number given at
 * construction selects an HTML-like string from a fixed array of eight pages. lookup answers the
 * page body, whether a following page exists and the number of the following page. Any other key
 * is left to the base class.
 */
package unnamed;

final class ManualPageProvider extends DataProvider {

	/**
	 * The entries are markup strings, in order: features and sync, news, schedule, stages,
	 * artists, favorites, artist profile page, and map.
	 */
	private String[] pages;
    /**
     * The number is one-based, so valid values are 1 to 8.
     */
    private final int pageIndex;

    ManualPageProvider(AppController controller, int pageIndex)
    {
      this.pageIndex = pageIndex;
      
      this.pages = new String[] {
          "<div>The following is a list of the application's features.<br/>Keep in mind that the availability of features, as they are described below, and the performance of the application will of course depend on the capabilities of your mobile device.</div>" +
          "<strong>UPDATING YOUR APPLICATION (SYNC)</strong><br />" +
          "<p>Each time you open your application it will automatically update and store all content on your device. " +
          "When internet access is not available or not supported by your device, the application will of course keep working thanks to the data stored during your last update or initial installation.</p><p>Manually updating the application is also possible. Just press the sync button in the menu.</p>" +
          "<p>Costs which are related to updating your Fieldbeat mobile application depend on the rates charged by your mobile operator.</p>",
          "<strong>NEWS</strong><br />" +
          "<p>The newsfeed in the application is identical to the official Fieldbeat blog.</p>",
          "<strong>SCHEDULE</strong><br />" +
          "<p>Consulting the Fieldbeat schedule is easy. You have a separate timeline per day for all the stages. Select artists to visit their profile page if you would like to know more about them. You can also add them directly to your favorites by selecting the favorites button.</p>",
          "<strong>STAGES</strong><br />" +
          "<p>Select a stage to see the line-up for that stage. Select artists to visit their profile page if you would like to know more about them. You can also add them directly to your favorites by selecting the favorites button.</p>" +
          "<p>Press left / right to easily switch between the stages. On touch enabled devices you can tap the arrows in the top corners.</p>",
          "<strong>ARTISTS</strong><br />" +
          "<p>An alphabetical list containing all performing artists. Press left / right to see more artists, or tap the left / right arrow buttons on the top of the screen (for touch devices). Select artists to visit their profile page if you would like to know more about them. You can also add them directly to your favorites by selecting the favorites button.</p>",
          "<strong>FAVORITES</strong><br />" +
          "<p>This list contains all the artists you selected as your favorite. Your favorites list is ordered by date and gives you an indication of when and where these artists will be performing.</p>" +
          "<p>You can track the progress of the artists' performance thanks to the progress bar which will appear during the festival.</p>" +
          "<p>Timing is of course provided as an indication and is subject to change.</p>",
          "<strong>ARTIST PROFILE PAGE</strong><br />" +
          "<p>Artist profile pages include following information, if available: name, image, date, stage & links. Links will of course be opened when your device has a mobile browser installed and when internet acces is available.</p>" +
          "<p>You can also add them directly to your favorites by selecting the favorites button.</p>",
          "<strong>MAP</strong><br />" +
          "<p>In the application you can find an interactive map with detailed overview of the festival ground. Additional information about the stages, partners and other points of interest may is available after selection on the map.</p>" +
          "<strong>Stages</strong>: <p>After selecting a stage during the festival, you will see which artists are performing on that given time, and who will be up next. You can track the progress of the artists' performance thanks to the progress bar.</p>" +
          "<p>Timing is of course provided as an indication and is subject to change.</p>" +
          "<strong>Partners</strong>: <p>Several partners have their own private profile page within your application. Don't forget to visit these pages, because there are some interesting things to find out.</p>"
      };      
    }

   protected final Object lookup(String key)
   {      
	    if("manualPage".equals(key)) {
           // The index is one-based, so page 1 reads pages[0]. A pageIndex of 0 or above 8 throws
           // ArrayIndexOutOfBoundsException here.
           return pages[pageIndex - 1];
       } else if("nextPageVisible".equals(key)) {
           // The last page has pageIndex 8, and 8+1 exceeds the eight entries, so it answers
           // "false"; pages 1 to 7 answer "true".
           if (this.pageIndex + 1 > pages.length) {
             return "false";
           } else {
             return "true";
           }
       } else if("nextPageNumber".equals(key)) {
    	   // The number is not capped, so page 8 still answers "9". Callers should check
    	   // nextPageVisible first.
    	   return ""+(this.pageIndex+1);
       } 

     // The base lookup returns null, so other keys go on to bindings and listeners in resolve.
     return super.lookup(key);
   }   
    
}
