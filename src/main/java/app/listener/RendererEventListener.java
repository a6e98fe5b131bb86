/*
 * Forwards renderer events such as decoder setup, dropped frames, video size and errors to a
 * listener, posting each call onto the thread of a supplied Handler. EventDispatcher holds the
 * handler and listener; each of its methods packs its arguments into a lambda and posts it, or
 * does nothing more when no listener was given. The interface's callbacks all default to empty
 * bodies, so a listener overrides only those it needs.
 */
package app.listener;

import android.os.Handler;
import android.os.SystemClock;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;

public interface RendererEventListener {
	final class EventDispatcher {
		private final Handler handler;
		private final RendererEventListener listener;
		
		public EventDispatcher(Handler handler, RendererEventListener listener) {
			// A non-null listener requires a non-null handler, and checkNotNull throws otherwise;
			// with no listener the handler is dropped, so a null handler is the one flag every
			// method checks before posting.
			this.handler = listener != null ? Assertions.checkNotNull(handler) : null;
			this.listener = listener;
		}
		
		public void decoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
			if (handler != null) {
				// Posting runs the callback later on the handler's looper thread, so the listener
				// may see the event after this method has returned.
				handler.post(() -> Util.castNonNull(listener).onDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs));
			}
		}
		
		public void decoderReleased(String decoderName) {
			if (handler != null) {
				handler.post(() -> Util.castNonNull(listener).onDecoderReleased(decoderName));
			}
		}
		
		public void audioTrackUnderrun(int bufferSize, long bufferSizeMs) {
			if (handler != null) {
				handler.post(() -> Util.castNonNull(listener).onAudioUnderrun(bufferSize, bufferSizeMs));
			}
		}
		
		public void setVideoOutput(Object videoOutput) {
			if (handler != null) {
				// The timestamp is read when the output is set, not when the posted task runs, so
				// a busy handler queue does not delay the reported time.
				long now = SystemClock.elapsedRealtime();
				handler.post(() -> Util.castNonNull(listener).onOutputReady(videoOutput, now));
			}
		}
		
		public void videoSizeChanged(VideoSize videoSize) {
			if (handler != null) {
				handler.post(() -> Util.castNonNull(listener).onVideoSizeChanged(videoSize));
			}
		}
		
		public void droppedFrames(long droppedFrameCount, int elapsedSinceLastFeedMs) {
			if (handler != null) {
				handler.post(() -> Util.castNonNull(listener).onDroppedFrames(droppedFrameCount, elapsedSinceLastFeedMs));
			}
		}
		
		public void decoderDisabled(DecoderCounters decoderCounters) {
			// ensureUpdated runs on the calling thread even when there is no listener, and again
			// inside the posted task on the handler thread before the counters are handed over.
			decoderCounters.ensureUpdated();
			if (handler != null) {
				handler.post(() -> {
					decoderCounters.ensureUpdated();
					Util.castNonNull(listener).onDecoderDisabled(decoderCounters);
				});
			}
		}
		
		public void decoderEnabled(DecoderCounters decoderCounters) {
			if (handler != null) {
				handler.post(() -> Util.castNonNull(listener).onDecoderEnabled(decoderCounters));
			}
		}
		
		public void inputFormatChanged(Format format, DecoderReuseEvaluation decoderReuseEvaluation) {
			if (handler != null) {
				handler.post(() -> {
					// The deprecated callback runs first and the newer one second, in the same
					// task, so a listener overriding either one still learns of the format change.
					Util.castNonNull(listener).onInputFormatChangedDeprecated(format);
					Util.castNonNull(listener).onInputFormatChanged(format, decoderReuseEvaluation);
				});
			}
		}
		
		public void drmSessionManagerError(Exception error) {
			if (handler != null) {
				handler.post(() -> Util.castNonNull(listener).onError(error));
			}
		}
	}
	
	@Deprecated
	default void onInputFormatChangedDeprecated(Format format) {
	}
	
	/**
	 * elapsedRealtimeMs comes from SystemClock.elapsedRealtime at the moment setVideoOutput was
	 * called.
	 */
	default void onOutputReady(Object videoOutput, long elapsedRealtimeMs) {
	}
	
	default void onVideoSizeChanged(VideoSize videoSize) {
	}
	
	default void onDroppedFrames(long droppedFrameCount, int elapsedSinceLastFeedMs) {
	}
	
	default void onDecoderReleased(String decoderName) {
	}
	
	default void onDecoderDisabled(DecoderCounters decoderCounters) {
	}
	
	default void onInputFormatChanged(Format format, DecoderReuseEvaluation decoderReuseEvaluation) {
	}
	
	default void onError(Exception e) {
	}
	
	default void onDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
	}
	
	default void onDecoderEnabled(DecoderCounters decoderCounters) {
	}
	
	default void onAudioUnderrun(int bufferSize, long bufferSizeMs) {
	}
}
