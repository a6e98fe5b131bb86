package app.media

import android.provider.BaseColumns
import android.provider.MediaStore

internal fun refreshHistoryCoroutine(ids: List<Long>, adapter: HistoryAdapter) {
    // The order of the input ids is kept. Album and artist are filled in from MediaStore.
    val tempLongList = ids.map { HistoryAdapter.HistoryItem(it, null, null) }.toMutableList()
    val orphanedItems = mutableListOf<HistoryAdapter.HistoryItem>()

    if (tempLongList.size > 0) {
        // For example, ids 3 and 7 give "_id IN (3,7)". Each id is a Long, so only numbers enter
        // the selection.
        val idsSelection = tempLongList.joinToString(",", "_id IN (", ")", transform = IdStringMapper)
        val projection = arrayOf(BaseColumns._ID, MediaStore.Audio.AlbumColumns.ALBUM, MediaStore.Audio.AlbumColumns.ARTIST)

        adapter.home.contentResolver.query(
            MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
            projection,
            idsSelection,
            null,
            null
        )?.use { cursor ->
            val count = cursor.count
            for (item in tempLongList) {
                var foundMatch = false
                for (i in 0 until count) {
                    cursor.moveToPosition(i)
                    if (item.id == cursor.getLong(0)) {
                        item.album = cursor.getString(1)
                        item.artist = cursor.getString(2)
                        foundMatch = true
                        break
                    }
                }
                // An id with no album row is added once to historyIds, so pause forgets it, and
                // dropped from the rebuilt list.
                if (!foundMatch) {
                    if (item.id !in adapter.historyIds) adapter.historyIds.add(item.id)
                    orphanedItems.add(item)
                }
            }
            tempLongList.removeAll(orphanedItems)

            // The playing item's album is removed: the head row shows it. If there is no playback
            // service, the exception is swallowed and the list is kept.
            try {
                val playbackService = adapter.home.service!!
                val currentAlbumId = playbackService.currentTrack.albumId
                tempLongList.removeAll { it.id == currentAlbumId }
            } catch (_: Exception) {
            }
        }
    }

    val canonicalHistory = adapter.historyItems
    // The history is replaced and the adapter notified only when the lists differ. Empty input
    // clears the history.
    if (canonicalHistory != tempLongList) {
        synchronized(canonicalHistory) {
            canonicalHistory.clear()
            canonicalHistory.addAll(tempLongList)
        }
        adapter.notifyDataSetChanged()
    }
}
