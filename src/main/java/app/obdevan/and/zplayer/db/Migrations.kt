package app.obdevan.and.zplayer.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * One step of an older file towards schema 19. The tables of versions 15 to 18 are not kept with
 * the app; the one change on record is `PODCAST.episodes_to_keep`, the only column with a default,
 * which a column added to filled tables needs. Each step adds it where PODCAST lacks it, so a
 * file of any of these versions reaches 19 and then passes the schema check.
 */
open class PodcastColumnsMigration(from: Int, to: Int) : Migration(from, to) {
    override fun migrate(db: SupportSQLiteDatabase) {
        val columns = db.query("PRAGMA table_info(`PODCAST`)").use { c ->
            generateSequence { if (c.moveToNext()) c.getString(1) else null }.toList()
        }
        if (columns.isNotEmpty() && "episodes_to_keep" !in columns) {
            db.execSQL("ALTER TABLE `PODCAST` ADD COLUMN `episodes_to_keep` INTEGER NOT NULL DEFAULT 0")
        }
    }
}

class Migration15To16 : PodcastColumnsMigration(15, 16)

class Migration16To17 : PodcastColumnsMigration(16, 17)

class Migration17To18 : PodcastColumnsMigration(17, 18)

class Migration18To19 : PodcastColumnsMigration(18, 19)
