/*
 * Runs one background sync: it downloads news changes as XML and applies them to App.dataStore,
 * calls fetchStages, fetchArtists and fetchPois when a full sync is due or forced, and sends a
 * one-time counter request. Sync times and the counter id are kept under keys 1, 2 and 3 through
 * findTimeValue and saveTime. Both the normal and the failure path cancel the host's refresh task
 * and close its sync popup; a failure also shows a debug popup naming the error.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.HttpConnection;

final class NewsSyncTask implements Runnable {
  private AppController host;
  private final boolean forceSync;
  
  public NewsSyncTask(AppController host, boolean forceSync) {
    this.host = host;
    this.forceSync = forceSync;
  }
  
  public final void run() {
      try {
        try {
          boolean fetchAll = false;
          
          long lastSyncAllTime = App.dataStore.findTimeValue(2);
          long lastDate = App.dataStore.findTimeValue(1); 
          // A full sync is due when either stored time is missing (-1) or the last full sync was
          // more than 24 hours (86,400,000 ms) ago; a missing key 2 also passes the age test.
          if(lastDate == -1 || lastSyncAllTime == -1) {
            fetchAll = true;
          }
          if(System.currentTimeMillis()-lastSyncAllTime > 24*60*60*1000) {
            fetchAll = true;
          }
          
          try {
            HttpConnection conn = null;
            long lastSyncDate = App.dataStore.findTimeValue(1);
            // With an earlier news sync time, the request asks only for changes since then;
            // otherwise it fetches the whole feed.
            if(lastSyncDate > 0) {
              conn = ContentLoader.openConnection("http://feed.example/xml/news.php?sincedate="+DateUtil.formatDateTime(lastSyncDate));
            } else {
              conn = ContentLoader.openConnection("http://feed.example/xml/news.php");
            }
            InputStream temp = conn.openInputStream();
            InputStreamReader reader = new InputStreamReader(temp, "UTF-8");
            
            XmlParser xmlParser = new XmlParser();
            xmlParser.setInput(reader);
            
            NewsItem newsItem = null;
            boolean end = false;
            int eventType = xmlParser.eventType;
            // The loop stops at the end of the document or right after the closing news tag,
            // without reading past it.
            while(eventType != XmlParser.END_DOCUMENT && !end) {
              switch(eventType) {
              case XmlParser.START_TAG:
                if(xmlParser.name.toLowerCase().equals("item")) {
                  newsItem = new NewsItem();
                  newsItem.id = Integer.parseInt(xmlParser.getAttributeValue(null, "nid"));
                  
                  // An item marked remove="true" is deleted at once and newsItem is set to null,
                  // so its child tags are ignored and its closing tag saves nothing.
                  String removeValue = xmlParser.getAttributeValue(null, "remove");
                  if(removeValue != null && removeValue.equals("true")) {
                    App.dataStore.deleteNews(newsItem.id);
                    newsItem = null;
                  } else {
                    newsItem.updated = DateUtil.parseDateTime(xmlParser.getAttributeValue(null, "changedate")).getTime();
                  }
                } else if(newsItem != null) {
                  if("title".equals(xmlParser.name.toLowerCase())){
                    newsItem.title = xmlParser.nextText();
                  } else if("url".equals(xmlParser.name.toLowerCase())) {
                    newsItem.link = xmlParser.nextText();
                  } else if("body".equals(xmlParser.name.toLowerCase())) {
                    newsItem.body = xmlParser.nextText();
                  } else if("pubdate".equals(xmlParser.name.toLowerCase())) {
                    newsItem.timestamp = DateUtil.parseDateTime(xmlParser.nextText()).getTime();
                  }
                }
                break;
              case XmlParser.END_TAG:
                if(xmlParser.name.toLowerCase().equals("item")) {
                  if(newsItem != null) {
                    App.dataStore.saveNews(newsItem);
                  }
                } else if(xmlParser.name.toLowerCase().equals("news")) {
                  end = true;
                }
                break;
              };
              if(!end) {
                eventType = xmlParser.next();
              }
            }
            reader.close();
            conn.close();
            
            // Key 1 is updated only after the feed has been read without an I/O error, because an
            // IOException jumps to the catch below and leaves the old since-date for the next run.
            App.dataStore.saveTime(System.currentTimeMillis(), 1);
          
            if(fetchAll || forceSync) {
              // The previous full-sync time is passed to each fetch, and key 2 is stored only
              // after all three fetches have returned.
              App.contentLoader.fetchStages(lastSyncAllTime);
              App.contentLoader.fetchArtists(lastSyncAllTime);
              App.contentLoader.fetchPois(lastSyncAllTime);
              App.dataStore.saveTime(System.currentTimeMillis(), 2);
            }
          } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
          } catch (IOException e) {
            e.printStackTrace();
          }
          
          // Key 3 holds the counter id; -1 means no request has succeeded yet, so one is sent.
          long count = -1;
          try {
            count = App.dataStore.findTimeValue(3);
          } catch (DataStoreException e) {
            e.printStackTrace();
          }
          
          if(count == -1) {
            Random random = new Random();
            random.setSeed(System.currentTimeMillis());
            long id = Math.abs(random.nextLong());

            try {
              DeviceInfo di = UiManager.getDeviceInfo();
              HttpConnection conn = ContentLoader.openConnection("http://counter.example/actions/count.php?id="+id+"&"+
                  "appname=festivalguide&"+
                  "model="+AppController.urlEncode(di.modelName)+"&"+
                  "type="+AppController.urlEncode(System.getProperty("microedition.platform"))+"&"+
                  "os="+AppController.urlEncode(System.getProperty("microedition.profiles") + " " +
                  System.getProperty("microedition.configuration")));
              InputStream temp = conn.openInputStream();
              InputStreamReader reader = new InputStreamReader(temp, "UTF-8");
              // The id is saved only after the response stream has opened, so a failed request is
              // retried on the next run.
              App.dataStore.saveTime(id, 3);
              reader.close();
              conn.close();
            } catch (IOException e) {
              e.printStackTrace();
            } catch (SecurityException e) {
              e.printStackTrace();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          
          AppController.getRefreshTask(host).cancel();
          AppController.getSyncPopup(host).finished = true;
          AppController.getSyncPopup(host).close();
          
        } catch (Throwable e) {
          AppController.getRefreshTask(host).cancel();
          AppController.getSyncPopup(host).finished = true;
          AppController.getSyncPopup(host).close();
          
          Screen popup = UiManager.load("debugPopup.xml", null);
          final TextAreaElement tae = (TextAreaElement) popup.findChild("popupText");
          
          String cls;
          // A DataStoreException is reported by the class of its cause; the package prefix is
          // stripped from the class name, and ": message" is added only when there is a message.
          if(e instanceof DataStoreException) {
            DataStoreException dse = (DataStoreException) e;
            cls = dse.cause.getClass().toString();
          } else {
            cls = e.getClass().toString();
          }
          tae.setText(cls.substring(cls.lastIndexOf('.')+1)+((e.getMessage() == null || e.getMessage().equals(""))?"":": "+e.getMessage()));
          
          UiManager.showPopup("sync", -1, popup, "BACK", null, null, null, null);
          
          e.printStackTrace();
          
        }
      } finally {
        // The popup is closed again here only when cancel reports true.
        if(AppController.getRefreshTask(host).cancel()) {
          AppController.getSyncPopup(host).finished = true;
          AppController.getSyncPopup(host).close();
        }
      }   
  }
   
 }
