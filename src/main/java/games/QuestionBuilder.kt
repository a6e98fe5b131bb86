package games

import android.content.Context
import android.provider.MediaStore
import android.text.TextUtils
import java.util.Random

/**
 * Builds a round of questions from the songs on the device: who sings a song, which album holds
 * it, and which of some songs are by one artist (several right answers). Later rounds offer more
 * answers and more songs to pick from one artist. A library with fewer than two artists gives no
 * questions.
 */
class QuestionBuilder(private val context: Context) {

    private class Song(val id: Long, val title: String, val artist: String, val album: String)

    private val random = Random()

    fun build(round: Int): List<Question> {
        val songs = loadSongs()
        val artists = songs.map { it.artist }.distinct()
        if (artists.size < 2) return emptyList()
        val albums = songs.map { it.album }.distinct()
        // 3 answers in round 0, one more every second round, at most 6
        val choices = minOf(3 + round / 2, 6)
        val questions = ArrayList<Question>()
        repeat(QUESTIONS_PER_ROUND) { n ->
            val song = songs[random.nextInt(songs.size)]
            val question = when {
                n % 3 == 2 && songs.count { it.artist == song.artist } < songs.size -> byArtist(song.artist, songs, choices, round)
                n % 3 == 1 && albums.size > 1 -> Question(
                    "On which album is<br><b>" + TextUtils.htmlEncode(song.title) + "</b>?",
                    pick(song.album, albums, choices)
                )
                else -> Question(
                    "Who sings<br><b>" + TextUtils.htmlEncode(song.title) + "</b>?",
                    pick(song.artist, artists, choices)
                )
            }
            questions.add(question)
        }
        return questions
    }

    /** The right name with up to choices - 1 others, shuffled. */
    private fun pick(right: String, names: List<String>, choices: Int): List<Answer> {
        val others = names.filter { it != right }.shuffled(random).take(choices - 1)
        return (others.map { Answer(it.hashCode().toLong(), it, false) } + Answer(right.hashCode().toLong(), right, true))
            .shuffled(random)
    }

    /** Some songs by the artist (one, two from round 2) among songs by others. */
    private fun byArtist(artist: String, songs: List<Song>, choices: Int, round: Int): Question {
        val right = songs.filter { it.artist == artist }.distinctBy { it.title }.shuffled(random)
            .take(if (round >= 2) 2 else 1)
        val wrong = songs.filter { it.artist != artist }.distinctBy { it.title }.shuffled(random)
            .take(choices - right.size)
        val answers = right.map { Answer(it.id, it.title, true) } + wrong.map { Answer(it.id, it.title, false) }
        return Question(
            "Which of these are by<br><b>" + TextUtils.htmlEncode(artist) + "</b>?",
            answers.shuffled(random)
        )
    }

    private fun loadSongs(): List<Song> {
        val songs = ArrayList<Song>()
        val columns = arrayOf(
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM
        )
        context.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
            MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null
        )?.use { c ->
            while (c.moveToNext()) {
                val title = c.getString(1) ?: continue
                val artist = c.getString(2) ?: continue
                songs.add(Song(c.getLong(0), title, artist, c.getString(3) ?: ""))
            }
        }
        return songs
    }

    companion object {
        const val QUESTIONS_PER_ROUND = 10
    }
}
