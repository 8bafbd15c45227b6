/*
 * Seeds the local record stores on a first run while a loading popup is shown. It first notes
 * which of five named record stores already exist and then opens the shared data store. It loads
 * only the missing sets: news is parsed here from a bundled XML resource, then stages, points of
 * interest, help and artists come through the content loader. A handled data-store, resource or
 * I/O failure is printed and skips the remaining loads. The popup is then closed, the controller's
 * refresh task is cancelled and "askUpdate" is sent to the controller.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;

import javax.microedition.rms.RecordStore;

final class DataInitTask implements Runnable
{
		  
		  private AppController controller;

		  DataInitTask(AppController controller)
		  {
		    this.controller = controller;
		  }

		  public final void run()
		  {
		    Screen popup = UiManager.load("loadingPopup.xml", null);
		    ((TextAreaElement)popup.findChild("popupText")).setText("First time, this may take a while.");
		    Picture picture = (Picture)popup.findChild("popupPicture");
		    // The popup's picture is handed to the controller before the popup is shown.
		    AppController.setUpdatePicture(this.controller, picture);
		    Popup screen = UiManager.showPopup("sync", -1, popup, null, null, null, null, null);
		    try
		    {
		    	String[] lst = null;
		    	boolean news = false;
		    	boolean artist = false;
		    	boolean stages = false;
		    	boolean pois = false;
		    	boolean practical = false;
		    	
		    	DataStore ds = App.dataStore;
		    	// Under MIDP, listRecordStores returns null when the suite owns no record stores.
		    	// Every flag then stays false and every set is loaded.
		    	if((lst = RecordStore.listRecordStores()) != null)
		    	{
		    		for(int i=0; i<lst.length; i++)
		    		{
		    			if(lst[i].equals("news")) {
		    				news = true;
		    			}
		    			if(lst[i].equals("artist")) {
		    				artist = true;
		    			}
		    			if(lst[i].equals("stages")) {
		    				stages = true;
		    			}
		    			if(lst[i].equals("pois")) {
		    				pois = true;
		    			}
		    			if(lst[i].equals("practical")) {
		    				practical = true;
		    			}
		    		}
		    	}
		    	ds.open();
		    	
		    	//First time, start news
		    	if(!news) {
			    	ContentLoader ca = App.contentLoader;
			    	InputStreamReader reader = new InputStreamReader(UiManager.openResource("data/news_db.xml"), "UTF-8");	
			    	XmlParser newsDoc = new XmlParser();
			    	newsDoc.setInput(reader);
			    	int eventType = newsDoc.eventType;
			    	NewsItem current = null;
			    	boolean done = false;
			    	
			    	// The loop stops at the end of the document or at the closing news tag,
			    	// whichever comes first.
			    	while(eventType != XmlParser.END_DOCUMENT && !done) {
			    		switch(eventType) {
			    		case XmlParser.START_TAG:
			    			String name = newsDoc.name;
			    			if(name.toLowerCase().equals("item")) {
			    				current = new NewsItem();
			    				current.id = Integer.parseInt(newsDoc.getAttributeValue(null,"nid"));
			    				String temp = null;
			    				// An item with remove="true" deletes the stored news with that id
			    				// and clears current. Its child tags are then ignored, and nothing
			    				// is saved at its end tag.
			    				if(((temp = newsDoc.getAttributeValue(null,"remove")) != null) && (temp.equals("true"))) {
			    					App.dataStore.deleteNews(current.id);
			    					current = null;
			    				}else {
			    					// changedate must have the "yyyy-mm-dd hh:mm:ss" form that
			    					// DateUtil.parseDateTime splits.
			    					current.updated = DateUtil.parseDateTime(newsDoc.getAttributeValue(null,"changedate")).getTime();
			    				}
			    			}else if(current != null ) {
			    				if("title".equals(name.toLowerCase())) {
			    					current.title = newsDoc.nextText();
			    				}else if("url".equals(name.toLowerCase())) {
			    					current.link = newsDoc.nextText();
			    				}else if("body".equals(name.toLowerCase())) {
			    					// Only the body has its entities decoded; title and url are
			    					// stored as read.
			    					current.body = ca.decodeEntities(newsDoc.nextText());
			    				}else if("pubdate".equals(name.toLowerCase())) {
			    					current.timestamp = DateUtil.parseDateTime(newsDoc.nextText()).getTime();
			    				}
			    			}
			    			break;
			    		case XmlParser.END_TAG:
			    			name = newsDoc.name;
			    			// The item is saved at its end tag, after its title, url, body and
			    			// pubdate children have filled it.
			    			if(name.toLowerCase().equals("item") && current != null) {
			    				App.dataStore.saveNews(current);
			    			}else if(name.toLowerCase().equals("news")) {
			    				done = true;
			    			}
			    			break;
			    		default:
			    			break;
			    		}
			    		eventType = newsDoc.next();
			    	}
			    	reader.close();
		    	}//end first time news
		    	
		    	// The remaining sets load in this fixed order: stages, points of interest, help,
		    	// then artists.
		    	if(!stages) {
		    		App.contentLoader.loadStages();
		    	}//end first time stages
		    	
		    	if(!pois) {
		    		ContentLoader.loadPois();
		    	}//end first time pois

		    	if(!practical) {
		    		App.contentLoader.loadHelp();
		    	}//end first time practical
		    	
		    	if(!artist) {
		    		App.contentLoader.loadArtists();
		    	}//end first time artist
		    }
		    catch (DataStoreException ex)
		    {
		      ex.printStackTrace();
		    } catch (ResourceException ex) {
		      ex.printStackTrace();
		    } catch (IOException e) {
		      e.printStackTrace();
		    }

		    screen.closed = true;
		    screen.dispose(); 
		    
		    AppController.getRefreshTask(this.controller).cancel();
		    this.controller.handleMessage("askUpdate", null);
		  }

		  
}
