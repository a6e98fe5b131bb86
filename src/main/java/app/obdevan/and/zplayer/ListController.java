package app.obdevan.and.zplayer;

import androidx.core.os.HandlerCompat;

/**
 * Runs an older screen's list work (next pages, refreshes) on its main thread, now or after a
 * delay; pause drops what waits, and after release nothing more runs.
 */
final class ListController {
	private final MediaActivity activity;
	private boolean released;

	ListController(MediaActivity activity) {
		this.activity = activity;
	}

	void schedule(Runnable work, long delay) {
		if (released) return;
		activity.handler.removeCallbacks(work, this);
		HandlerCompat.postDelayed(activity.handler, work, this, delay);
	}

	void pause() {
		activity.handler.removeCallbacksAndMessages(this);
	}

	void release() {
		released = true;
		pause();
	}
}
