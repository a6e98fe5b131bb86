package app.obdevan.and.zplayer;

import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaRouteSelector;

/**
 * The routes the cast button of the older screens offers: devices that play live audio or video.
 */
final class RouteSelectors {
	private static MediaRouteSelector selector;

	private RouteSelectors() {}

	static MediaRouteSelector getSelector() {
		if (selector == null)
			selector = new MediaRouteSelector.Builder()
					.addControlCategory(MediaControlIntent.CATEGORY_LIVE_AUDIO)
					.addControlCategory(MediaControlIntent.CATEGORY_LIVE_VIDEO)
					.build();
		return selector;
	}
}
