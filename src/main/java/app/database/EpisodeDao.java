/*
 * Declares the episode operations of the storage layer: single-episode lookups, inserts, deletes,
 * field updates, search and observation. Every method except observeAllEpisodes and searchEpisodes
 * takes a feed URL. Calls aimed at one episode pass that feed URL together with a guid string.
 */
package app.database;

import androidx.lifecycle.LiveData;

import app.library.SearchItem;
import app.library.Playable;
import app.library.PodcastEpisodeHistory;

import java.util.List;

public interface EpisodeDao {

  PodcastEpisodeEntity getEpisode(String feedUrl, String guid);

  void deleteEpisode(String feedUrl, String guid);

  void updateProgress(
    String feedUrl,
    String guid,
    long position,
    long duration,
    long lastPlayed
  );

  List<PodcastEpisodeEntity> getEpisodes(String feedUrl);

  int countEpisodes(String feedUrl);

  long insertEpisode(PodcastEpisodeEntity episode);

  void deleteEpisodesByFeed(String feedUrl);

  PodcastEntity getPodcastEntity(String feedUrl);

  void updateQueuePosition(
    String feedUrl,
    String guid,
    long queue
  );

  void updatePlayed(
    String feedUrl,
    String guid,
    long played
  );

  void updatePlaybackPosition(
    String feedUrl,
    String guid,
    long shift,
    long playTime
  );

  void updateDuration(
    String feedUrl,
    String guid,
    long position
  );

  void markAsPlayed(
    String feedUrl
  );

  void updateLastChecked(String feedUrl, long timestamp);

  void clearEpisodes(String feedUrl);

  void updateFileSize(String feedUrl, String guid, long size);

  void updateDownloadInfo(String feedUrl, String guid, String path, boolean isSuccess);

  String getLocalPath(String feedUrl, String guid);

  /**
   * Returns LiveData, which a caller observes rather than reading once. observeAllEpisodes is the
   * other LiveData method here, and it takes no feed URL.
   */
  LiveData<List<Playable>> observeEpisodes(String feedUrl);

  void updateLocalPath(String feedUrl, String guid);

  LiveData<List<PodcastEpisodeHistory>> observeAllEpisodes();

  Playable getEpisodeInfo(String feedUrl, String guid);

  List<SearchItem> searchEpisodes(String query);
}
