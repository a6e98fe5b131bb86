package app.database;

import java.util.List;

/**
 * Declares listing, stream-url lookup, insert and delete for RadioFavorite objects.
 */
public interface RadioFavoriteDao {

    List<RadioFavorite> getAll();

    RadioFavorite findFavorite(String streamUrl);

    void insert(RadioFavorite radioFavorite);

    void delete(RadioFavorite radioFavorite);
}
