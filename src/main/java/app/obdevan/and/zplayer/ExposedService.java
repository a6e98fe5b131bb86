package app.obdevan.and.zplayer;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

/**
 * This holds PlaybackService: it starts and binds the service and hands out
 * a binder to clients.
 */
public class ExposedService extends Service {
	private final ExposedPlaybackBinder binder = new ExposedPlaybackBinder(this);
	private ServiceConnection connection;
	PlaybackService playbackService;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		Intent intent = new Intent(getApplicationContext(),
				PlaybackService.class);
		connection = new ExposedServiceConnection(this);
		startService(intent);
		// Flag 0 means binding never creates PlaybackService itself. The startService call above
		// creates it and keeps it running after this binding is dropped.
		bindService(intent, connection, 0);
	}

	@Override
	public void onDestroy() {
		try {
			// Any exception from unbinding is ignored, so teardown always completes.
			unbindService(connection);
		} catch (Exception e) {
		}
	}

	/**
	 * The binder clients get: it hands out the PlaybackService this service is bound to, or null
	 * until that binding has connected.
	 */
	public static final class ExposedPlaybackBinder extends Binder {
		private final ExposedService owner;

		ExposedPlaybackBinder(ExposedService owner) {
			this.owner = owner;
		}

		public PlaybackService getService() {
			return owner.playbackService;
		}
	}

	/** Keeps playbackService in step with the binding to PlaybackService. */
	static final class ExposedServiceConnection implements ServiceConnection {
		private final ExposedService owner;

		ExposedServiceConnection(ExposedService owner) {
			this.owner = owner;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			owner.playbackService = ((PlaybackService.LocalBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			owner.playbackService = null;
		}
	}
}
