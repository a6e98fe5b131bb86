package app.database;

import java.util.List;

public interface RadioStationDao {
    void insertAll(List<SongKickEvent> stations);

    List<SongKickEvent> findByCallSign(String callSign);

    void deleteById(long id);

    /**
     * Boxed Long, so callers must allow for a null result.
     */
    Long findIdByStreamUrl(String streamUrl);
}
