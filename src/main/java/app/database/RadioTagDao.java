/*
 * Declares insert, delete and lookup calls for stored RadioTag rows.
 */
package app.database;

import java.util.List;

public interface RadioTagDao {
    void insert(RadioTag tag);

    void delete(RadioTag tag);

    RadioTag findByArtistAndTrack(String artist, String track);

    List<RadioTag> getAll();
}
