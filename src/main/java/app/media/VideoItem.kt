package app.media

/** One device video as the video list shows it (MediaStore.Video columns), or the list's empty-message row. */
class VideoItem {
    var title: String? = null
    /** MediaStore DATE_TAKEN, epoch milliseconds (0 when unknown). */
    var dateTaken = 0L
    var duration = 0L
    var size = 0L
    var id = 0L
    var path: String? = null
    var folder: String? = null
    var position = 0
    var isHeader = false
}
