/*
 * Orders media items by the sort key MediaUtils builds from each title, lowercased in the root
 * locale.
 */
package app.media

import app.library.MediaItem
import java.util.Comparator
import java.util.Locale

class AlbumTitleComparator : Comparator<MediaItem> {
    override fun compare(a: MediaItem, b: MediaItem) = compareValues(
        MediaUtils.instance.getSortKey(a.title.lowercase(Locale.ROOT)),
        MediaUtils.instance.getSortKey(b.title.lowercase(Locale.ROOT))
    )
}
