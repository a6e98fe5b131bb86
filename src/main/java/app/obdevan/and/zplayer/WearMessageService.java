/*
 * Turns message paths from a wearable into start commands; the message payload is never read, only
 * its path.
 */
package app.obdevan.and.zplayer;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

/**
 * Receives messages from a paired wearable. Each known path becomes one PlaybackService action, or
 * opens Home for the launch path. Any other path is only logged.
 */
public class WearMessageService extends WearableListenerService{

	/**
	 * Paths are compared with equals, so a wearable must send each literal exactly, character for
	 * character and in the same case.
	 */
	private final String logTag = "WearMessageService";
	private final String helloPath = "/hello-zplayer-wear";
	private final String stopPath = "/stop";
    private final String playPath = "/play"; 
    private final String pausePath = "/pause"; 
    private final String nextPath = "/next"; 
    private final String prevPath = "/prev"; 
    private final String lovePath = "/love"; 
    private final String shufflePath = "/shuffle"; 
    private final String repeatCyclePath = "/repeatcyle";
    private final String togglePausePath = "/togglepause";
    private final String launchMePath = "/launchme";
    
	public WearMessageService() {
		super();
	}
	
	@Override
    public void onMessageReceived(MessageEvent msg) {
        Log.d(logTag, "onMessageReceived " + msg.getPath());
        // A path matching no constant, including null, falls through every branch and leaves only
        // the log line above.
        String path = msg.getPath();
        if (helloPath.equals(path)) {
			// Each branch names PlaybackService explicitly, so the action string alone tells the
			// service which command to run.
			Intent intent = new Intent(this, PlaybackService.class);
			intent.setAction("zplayer.wearablestarted");
			startService(intent);
		}else if(pausePath.equals(path)){
        	Intent intent = new Intent(this, PlaybackService.class);
			intent.setAction("zplayer.pause");
			startService(intent);
        }else if(playPath.equals(path)){
			Intent intent = new Intent(this, PlaybackService.class);
			intent.setAction("zplayer.play");
			startService(intent);
        }else if(lovePath.equals(path)){
			Intent intent = new Intent(this, PlaybackService.class);
			intent.setAction("zplayer.togglelove");
			startService(intent);
        }else if(nextPath.equals(path)){
			Intent intent = new Intent(this, PlaybackService.class);
			intent.setAction("zplayer.next");
			startService(intent);
        }else if(prevPath.equals(path)){
			Intent intent = new Intent(this, PlaybackService.class);
			intent.setAction("zplayer.previous");
			startService(intent);
        }else if(stopPath.equals(path)){
			Intent intent = new Intent(this, PlaybackService.class);
			intent.setAction("zplayer.stop");
			startService(intent);
        }else if(repeatCyclePath.equals(path)){
        	Intent intent = new Intent(this, PlaybackService.class);
        	intent.setAction("zplayer.cyclerepeat");
        	startService(intent);
        }else if(shufflePath.equals(path)){
        	Intent intent = new Intent(this, PlaybackService.class);
			intent.setAction("zplayer.toggleshuffle");
			startService(intent);
        }else if(togglePausePath.equals(path)){
        	Intent intent = new Intent(this, PlaybackService.class);
			intent.setAction("zplayer.togglepause");
			startService(intent);
        }else if(launchMePath.equals(path)){
        	// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service
        	// context, which has no task of its own.
        	Intent intent = new Intent(this, Home.class);
        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	startActivity(intent);
        }
    }
}
