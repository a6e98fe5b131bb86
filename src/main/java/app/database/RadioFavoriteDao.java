package app.database;

import java.util.List;

/**
 * Declares listing, call-sign lookup, insert and delete for RadioFavorite objects.
 */
public interface RadioFavoriteDao {

    List<RadioFavorite> getAll();

    RadioFavorite findByCallSign(String callSign);

    void insert(RadioFavorite radioFavorite);

    void delete(RadioFavorite radioFavorite);
}
