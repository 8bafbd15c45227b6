/*
 * Drives a splash Picture's frame animation as an Expirable. It also offers static helpers that
 * parse "yyyy-mm-dd hh:mm:ss" text and format millisecond times, all through Calendar in the
 * default time zone.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

public class DateUtil implements Expirable {
	
	private Picture splashScreen;
	
	DateUtil(Picture splash)
	{
		splashScreen = splash;
	}
	
    /**
     * The first active tick only records the start time. A later tick advances one frame, repaints
     * and restarts the timer once more than the frame duration has passed.
     */
    public final boolean tick()
    {
      if (splashScreen.isActive()) {
          if (Picture.getFrameStartTime(splashScreen) == 0L)
            Picture.setFrameStartTime(splashScreen, System.currentTimeMillis());
          else if (System.currentTimeMillis() - Picture.getFrameStartTime(splashScreen) > Picture.getFrameDuration(splashScreen)) {
            Picture.setFrameStartTime(splashScreen, System.currentTimeMillis());
            Picture.getSprite(splashScreen).nextFrame();
            splashScreen.repaint();
          }
        }
        // Returns false while the picture is unfinished, true once it is finished.
        if (splashScreen.isFinished()) {
          Picture.clearAnimation(splashScreen, null); return true;
        }
        return false;
      }

      public DateUtil()
      {
      }

      /**
       * For example, "2010-08-19 14:05:30" sets year 2010, MONTH 7 because Calendar months start
       * at zero, day 19 and 14:05:30.000 local time.
       */
      public static Date parseDateTime(String s)
      {
    	  Calendar cal = Calendar.getInstance();
    	  Tokenizer timeZoneTokens = new Tokenizer(s, " ");
    	  String dateString = timeZoneTokens.nextToken();
    	  String timeString = timeZoneTokens.nextToken();
          Tokenizer dateTokens = new Tokenizer(dateString, "-");
          cal.set(Calendar.YEAR,Integer.parseInt(dateTokens.nextToken()));
          cal.set(Calendar.MONTH,Integer.parseInt(dateTokens.nextToken())-1);
          cal.set(Calendar.DAY_OF_MONTH,Integer.parseInt(dateTokens.nextToken()));
    	  Tokenizer timeTokens = new Tokenizer(timeString, ":");
    	  cal.set(Calendar.HOUR_OF_DAY,Integer.parseInt(timeTokens.nextToken()));
    	  cal.set(Calendar.MINUTE,Integer.parseInt(timeTokens.nextToken()));
    	  cal.set(Calendar.SECOND,Integer.parseInt(timeTokens.nextToken()));
    	  cal.set(Calendar.MILLISECOND, 0);
    	  return cal.getTime();
      }
      
      public static String formatDateTime(long millis)
      {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(millis));
        String time = cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+1)+"-"+cal.get(Calendar.DAY_OF_MONTH);
        // "%20" is a URL-encoded space. Fields are not zero-padded, so the same moment gives
        // "2010-8-19%2014:5:30".
        time += "%20";
        time += cal.get(Calendar.HOUR_OF_DAY)+":"+cal.get(Calendar.MINUTE)+":"+cal.get(Calendar.SECOND);
        return time;
      }

      /**
       * Only the minutes are padded. For example, 9:05 gives "9:05" and 14:30 gives "14:30".
       */
      public static String formatTime(long millis)
      {
    	  Date date = new Date(millis);
    	  Calendar cal = Calendar.getInstance();
    	  cal.setTime(date);
    	  String res = cal.get(Calendar.HOUR_OF_DAY)+":";
    	  if(cal.get(Calendar.MINUTE)<10) {
    		  res += "0";
    	  }
    	  res += cal.get(Calendar.MINUTE);
    	  return res;
      }


}
