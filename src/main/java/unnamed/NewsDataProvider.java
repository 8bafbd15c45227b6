/*
 * Resolves binding keys to fields of one news item, formatting the date on each lookup; any other
 * key gives null.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

/**
 * Exposes a news item to the news list and detail screens.
 */
public final class NewsDataProvider extends DataProvider {

    public final NewsItem news;

    public NewsDataProvider(NewsItem news) {
        this.news = news;
    }

    protected final Object lookup(String key) {
        if ("newsId".equals(key)) {
            return String.valueOf(news.recordId);
        } else if ("newsTitle".equals(key)) {
            return news.title;
        } else if ("newsDate".equals(key)) {
            // Calendar.MONTH counts from zero, hence the added one; a March timestamp shows month
            // 3, with the time appended by DateUtil.formatTime.
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date(news.timestamp));
            return cal.get(Calendar.DAY_OF_MONTH) + "/" + (cal.get(Calendar.MONTH) + 1) + "/"
                    + cal.get(Calendar.YEAR) + " " + DateUtil.formatTime(news.timestamp);
        } else if ("newsBody".equals(key)) {
            return news.body;
        } else if ("newsUrl".equals(key)) {
            return news.link;
        }
        return null;
    }
}
