package app.obdevan.and.zplayer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Date;

/**
 * This class is an {@link BroadcastReceiver} tasked with receiving a system-wide 
 * alarm, which is kicked off every 6 hours.
 *
 */
public class PodcastRefreshAlarmReceiver extends BroadcastReceiver {
	
	/**
	 * Cancels the alarm attached the the passed context
	 * 
	 * @param context The Context to operate on
	 */
	private void cancelAlarm(final Context context) {
    	Intent intent = new Intent(context, PodcastRefreshAlarmReceiver.class);
    	final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    	// Same class and request code 0 as in scheduleAlarm, so this PendingIntent matches the
    	// scheduled one and cancel finds it.
    	final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
    	alarmManager.cancel(pendingIntent);
    }
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The alarm is set once, not repeating; it is re-armed at the end of this method to keep
		// the chain going.
		cancelAlarm(context);
		AppLog.log( "Podcast Refresh Alarm kicked off at: " + new Date().toString());
		context.startService(new Intent(context, (Class<?>) PodcastService.class));
		context.sendBroadcast(new Intent("app.obdevan.and.zplayer.refreshpodcast"));
		
		// 60 * 60 * 6 * 1000 = 21,600,000 ms, six hours.
		scheduleAlarm(context, 60 * 60 * 6 * 1000);
	}

	/**
	 * Schedules Podcast refresh in the future.
	 * @param context The Context to work with
	 */
	public void scheduleAlarm(Context context, long time) {
		final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		final Intent nIntent = new Intent(context, PodcastRefreshAlarmReceiver.class);
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, nIntent, 0);
		final long nextTime = System.currentTimeMillis() + time;

		Date d = new Date();
		d.setTime(nextTime);
		AppLog.log("Next update: " + d.toString());
	    
		// RTC_WAKEUP uses wall-clock time and wakes the device. On API 19 and above set() may fire
		// late.
		alarmManager.set(AlarmManager.RTC_WAKEUP, nextTime, pendingIntent);
	}

}
