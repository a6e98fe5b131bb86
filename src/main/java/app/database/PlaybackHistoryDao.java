package app.database;

import androidx.lifecycle.LiveData;

import app.library.MostPlayed;

import java.util.List;

public interface PlaybackHistoryDao{
    public List<MostPlayed> getRecent(int limit);
    
    /**
     * Matched on both albumId and trackId, in that order. The row id is not a parameter.
     */
    public PlaybackHistoryEntity getHistory(long albumId,long trackId);
    
    public LiveData<List<MostPlayed>> observeRecent(int limit);
    
    public LiveData<List<Long>> observeIds(int limit);
    
    public long[] getRecentIds(int limit);
    
    void deleteHistory(List<Long> ids);
    
    
	long insertHistory(PlaybackHistoryEntity history);
    
}
