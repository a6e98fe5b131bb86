package app.media

/**
 * Turns a history item's id into text for the "_id IN (...)" list.
 */
internal object IdStringMapper : (HomeHistoryAdapter.HistoryItem) -> CharSequence {
    override fun invoke(item: HomeHistoryAdapter.HistoryItem): CharSequence = item.id.toString()
}
