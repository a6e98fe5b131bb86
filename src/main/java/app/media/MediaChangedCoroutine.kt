/*
 * Passes a changed media path to the adapter's playing-title update.
 */
package app.media

internal fun mediaChangedCoroutine(adapter: HistoryAdapter, path: String) {
    adapter.updatePlayingTitle(path)
}
