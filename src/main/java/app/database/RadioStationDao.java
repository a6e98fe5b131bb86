/*
 * Declares storage calls for SongKickEvent lists, keyed by metro area id.
 */
package app.database;

import java.util.List;

public interface RadioStationDao {
    void insertAll(List<SongKickEvent> events);

    List<SongKickEvent> getEvents(String metroAreaId);

    void deleteStale(long qd);

    Long getTimestamp(String metroAreaId);
}
