/*
 * Declares the read and write operations on stored track ratings that RatingDaoImpl carries out
 * against media_rating.
 */
package app.database;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface RatingDao {
    LiveData<List<TrackRatingEntity>> observeRatedTracks();

    void insert(TrackRatingEntity rating);

    List<TrackRatingEntity> getTopRatedTracks(int limit);

    int getRatingForTrack(long trackId);

    List<Long> getRatedTrackIds();
}
