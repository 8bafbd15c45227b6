package unnamed;

/**
 * Told which artist the user picked in the schedule.
 */
public interface SelectionListener {
    /**
     * Called with the id of the artist picked in the schedule.
     */
    void showArtistById(int artistId);
}
