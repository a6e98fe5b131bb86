/*
 * Gives a history item's id as text, for joining into an id selection.
 */
package app.media

internal object IdStringMapper : (HistoryAdapter.HistoryItem) -> CharSequence {
    override fun invoke(item: HistoryAdapter.HistoryItem): CharSequence = item.id.toString()
}
