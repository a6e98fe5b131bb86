/*
 * Fetches the current song title for a radio station off the main thread and puts it into a
 * TextView, remembering recent results. The view's tag records which station it was last asked to
 * show, and the coroutine checks that tag before writing. The work runs in the owner's
 * lifecycleScope, so it is cancelled when that lifecycle is destroyed.
 */
package app.media

import android.widget.TextView
import androidx.collection.LruCache
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.library.RadioStation

/**
 * Loads and caches RDS text for radio stations and displays it in a TextView.
 */
class RadioRDSChecker(main: LifecycleOwner) {
    private val owner: LifecycleOwner = main
    /**
     * Keyed by the station object and capped at ten entries; the least recently used entry is
     * dropped first.
     */
    private val cache: LruCache<Any, String> = LruCache(10)

    fun load(station: RadioStation?, v: TextView) {
        // Set before any fetch, so a later load on the same view replaces the station an earlier
        // fetch is checking against.
        v.tag = station
        if (station != null) {
            val cached = cache[station]
            if (StringUtils.isNotNullOrEmpty(cached)) {
                // A cached title is shown at once with no fetch, and the view's text colour is
                // left as it was.
                v.text = cached
                return
            }
            owner.lifecycleScope.launch(Dispatchers.IO) {
                var result: String?
                try {
                    result = ShoutcastInfo.buildTrackInfo(station).songTitle
                } catch (e: Exception) {
                    // A failed fetch yields null, which leaves both the cache and the view
                    // untouched.
                    result = null
                }
                withContext(Dispatchers.Main) {
                    if (StringUtils.isNotNullOrEmpty(result)) {
                        cache.put(station, result!!)
                        // the view may have been rebound to another station meanwhile
                        if (station === v.tag) {
                            v.text = result
                            v.setTextColor(ThemeColors.instance.accentColor)
                        }
                    }
                }
            }
        }
    }
}
