/*
 * Saves, loads and deletes video-maker records by their numeric id.
 */
package app.database;

public interface VideoMakerDao{
   void insertVideoMaker(VideoMakerEntity vmentity);
    
   VideoMakerEntity getVideoMaker( long _id);

    void deleteVideoMaker(long id);
}
