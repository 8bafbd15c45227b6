package unnamed;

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
            return DateUtil.formatDateTime(news.timestamp);
        } else if ("newsBody".equals(key)) {
            return news.body;
        } else if ("newsUrl".equals(key)) {
            return news.link;
        }
        return null;
    }
}
