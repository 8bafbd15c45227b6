package unnamed;

/**
 * Orders NewsItems by ascending timestamp (pubdate); any other type throws ClassCastException.
 */
public final class ZOrderComparator extends Comparator
{
    public final int compare(
        final Object zo1_, final Object zo2_ )
    {
        final NewsItem zo1 = (NewsItem)zo1_;
        final NewsItem zo2 = (NewsItem)zo2_;

        if ( zo1.timestamp < zo2.timestamp )
        {
            return -1;
        }
        if ( zo1.timestamp > zo2.timestamp )
        {
            return 1;
        }
        return 0;
    }
}
