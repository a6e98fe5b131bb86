package app.obdevan.and.zplayer

/**
 * Shows the upcoming track titles in the next-track views with staggered delays
 */
private class NextThreeUpdater(private val activity: PlayerActivity, private val list: List<String>?) {
    fun update() {
        // Needs at least two titles unless the list is null.
        activity.animateTextFor(activity.n0, list?.get(0), 180)
        activity.animateTextFor(activity.n1, list?.get(1), 260)
    }
}
