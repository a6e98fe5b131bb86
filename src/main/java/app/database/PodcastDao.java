/*
 * Declares podcast-level operations: insert, update and delete of whole PodcastEntity rows,
 * per-feed updates of the subscribed flag and settings, lookups, search, and removal of a search
 * query. Three methods return LiveData for observing; the rest return plain values or nothing.
 */
package app.database;

import androidx.lifecycle.LiveData;

import app.library.SearchItem;
import app.library.PodcastEpisodeHistory;

import java.util.List;

public interface PodcastDao {
  LiveData<List<PodcastEntity>> getAllPodcasts();

  LiveData<PodcastEntity> observePodcast(String feedUrl);

  long insertPodcast(PodcastEntity podcast);

  int updatePodcast(PodcastEntity podcast);

  void deletePodcast(PodcastEntity podcast);

  int updateSubscribed(String feedUrl, boolean subscribed);

  LiveData<List<PodcastEpisodeHistory>> observePodcastSummaries();

  void updateSettings(String feedUrl, boolean delete_played, boolean auto_download, boolean always_refresh, boolean hide_played);

  List<PodcastEntity> getSubscribedPodcasts();

  List<SearchItem> searchPodcasts(String query);

  PodcastEntity getPodcast(String feedUrl);

  void deleteSearchHistory(String query);
}
