/*
 * Hands out one Room database whose abstract DAO properties Room implements, one per kind of
 * stored data. Callers reach it only through getDatabase, which builds it on first use and returns
 * that same object afterwards.
 */
package app.obdevan.and.zplayer.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.database.EpisodeDao
import app.database.EqualizerPresetDao
import app.database.MediaMetadataDao
import app.database.PlaybackHistoryDao
import app.database.PodcastDao
import app.database.RadioFavoriteDao
import app.database.RadioStationDao
import app.database.RadioTagDao
import app.database.RatingDao
import app.database.VideoMakerDao

/**
 * The app's Room database (schema 19, built by [AppDatabase_Impl]). One instance per process,
 * from [getDatabase]. Screens query it from click handlers, so main-thread queries are allowed.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract val podcastDao: PodcastDao
    abstract val playbackHistoryDao: PlaybackHistoryDao
    abstract val podcastEpisodeDao: EpisodeDao
    abstract val trackRatingsDao: RatingDao
    abstract val audioEqualizerDao: EqualizerPresetDao
    abstract val mediaMetadataDao: MediaMetadataDao
    abstract val radioTagDao: RadioTagDao
    abstract val songKickEventDao: RadioStationDao
    abstract val radioFavoriteDao: RadioFavoriteDao
    abstract val videoMakerDao: VideoMakerDao

    companion object {
        /**
         * Changing this name would open a different file and leave the existing data behind.
         */
        private const val NAME = "app_database.db"

        /**
         * Volatile makes an instance written inside the lock visible to threads that read it on
         * the unlocked fast path.
         */
        @Volatile
        private var instance: AppDatabase? = null

        @JvmStatic
        fun getDatabase(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, NAME)
                    .allowMainThreadQueries()
                    .build()
                    .also { instance = it }
            }
    }
}
