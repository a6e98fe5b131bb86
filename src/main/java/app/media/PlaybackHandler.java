/*
 * Runs on the main looper and turns messages into calls on the given PlaybackService: what 0 calls
 * refreshState(false, false), what 1 removes any queued what-0 messages, and any other value is
 * ignored. The companion holds no members.
 */
package app.media;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.obdevan.and.zplayer.PlaybackService;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PlaybackHandler extends Handler {
    public static final PlaybackHandlerCompanion Companion = new PlaybackHandlerCompanion(null);
    private final PlaybackService service;

    public static final class PlaybackHandlerCompanion {
        private PlaybackHandlerCompanion() {
        }

        public PlaybackHandlerCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public PlaybackHandler(PlaybackService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        if (what != 0) {
            if (what == 1) {
                removeMessages(0);
                return;
            }
            return;
        }
        this.service.refreshState(false, false);
    }
}
