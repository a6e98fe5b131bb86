/*
 * Renders the playback state into every placed instance of this widget. onReceive reads the track,
 * mode and play state from the broadcast's extras, builds one RemoteViews per widget id with
 * texts, visibilities, button bitmaps and click targets, and pushes it through AppWidgetManager.
 * onUpdate wakes the playback service and broadcasts a request naming this widget. Because
 * RemoteViews cannot hold custom views, the player buttons are drawn offscreen into bitmaps.
 */
package app.obdevan.and.zplayer;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import app.obdevan.customview.Mode_FastForw_Button;
import app.obdevan.customview.Mode_FastRev_Button;
import app.obdevan.customview.Mode_PlayPause_Button;

import app.media.ThemeColors;
import app.media.WidgetIntents;

import org.apache.commons.lang3.StringUtils;

/**
 * Redraws every Widget4b1 instance from the extras of an "app.obdevan.and.zplayer.widgetupdateall" or
 * "zplayer.Widget4b1" broadcast.
 */
public class Widget4b1 extends AppWidgetProvider {
	
	
	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		// The super call dispatches the standard widget broadcasts, such as the one that leads to
		// onUpdate, before the app's own actions are checked.
		super.onReceive(context, intent);

		// StringUtils.equals accepts null, so a broadcast without an action simply falls through.
		if(StringUtils.equals("app.obdevan.and.zplayer.widgetupdateall",intent.getAction()) || 
				StringUtils.equals(intent.getAction(),"zplayer.Widget4b1")){
			AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
			// With no widget of this class placed, the id array is empty and the loop does
			// nothing.
			int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(context, Widget4b1.class));
			Bundle b = intent.getExtras();

			// Without extras nothing is redrawn, since every value below comes from them.
			if(b!=null){

				int intlen = appWidgetIds.length;
				for(int i=0;i<intlen; i++){
					int appWidgetId = appWidgetIds[i];
					
					String artist;
					RemoteViews viewUpdate = new RemoteViews(context.getPackageName(), R.layout.widget41);

					// The extras are the same for every id, so each widget gets identical content.
					final String what = b.getString("what");
					final boolean isloaded = b.getBoolean("isloaded",false);
					final boolean isvideo = b.getBoolean("isvideo",false);
					final int playingmode = b.getInt("playingmode", 0);
					
					// A 1x1 bitmap filled with black at the theme threshold is the widget
					// background, so its opacity follows the theme setting.
					Bitmap wd_bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
		    		Canvas canvas = new Canvas(wd_bitmap);
		    		canvas.drawColor(Color.argb(ThemeColors.instance.getThreshold(), 0, 0, 0));
		    		viewUpdate.setImageViewBitmap(R.id.widgetback, wd_bitmap);
					
					// A closed player counts as unloaded even if isloaded is still true; the
					// empty-playlist text shows with the artist and all three buttons hidden.
					if(!isloaded || StringUtils.equals(what,"zplayer.playerclosed")){
						viewUpdate.setTextViewText(R.id.track, context.getString(R.string.empty_playlist));
						viewUpdate.setViewVisibility(R.id.artist, View.GONE);
						viewUpdate.setViewVisibility(R.id.play, View.GONE);
						viewUpdate.setViewVisibility(R.id.skip_forw, View.GONE);
						viewUpdate.setViewVisibility(R.id.skip_back, View.GONE);
					}else{
						// Mode 0 takes the track and artist keys, showing a null artist as empty
						// text; 1 takes the podcast keys; 2 takes the radio keys and hides the
						// image and skip buttons. Any other mode leaves the layout's texts
						// untouched.
						switch(playingmode){
						case 0:
							artist = b.getString("artist");
							viewUpdate.setTextViewText(R.id.track, b.getString("track"));
							viewUpdate.setTextViewText(R.id.artist, (artist==null)?"":artist.toUpperCase());
							viewUpdate.setViewVisibility(R.id.img, View.VISIBLE);
							viewUpdate.setViewVisibility(R.id.play, View.VISIBLE);
							viewUpdate.setViewVisibility(R.id.skip_forw, View.VISIBLE);
							viewUpdate.setViewVisibility(R.id.skip_back, View.VISIBLE);
							break;

						case 1:
							viewUpdate.setTextViewText(R.id.track, b.getString("podcastname"));
							viewUpdate.setTextViewText(R.id.artist, b.getString("podcastartist"));
							viewUpdate.setViewVisibility(R.id.img, View.VISIBLE);
							viewUpdate.setViewVisibility(R.id.play, View.VISIBLE);
							viewUpdate.setViewVisibility(R.id.skip_forw, View.VISIBLE);
							viewUpdate.setViewVisibility(R.id.skip_back, View.VISIBLE);
							break;
						case 2:
							viewUpdate.setTextViewText(R.id.track, b.getString("radiosong"));
							viewUpdate.setTextViewText(R.id.artist, b.getString("radiochannel"));
							viewUpdate.setViewVisibility(R.id.img, View.GONE);
							viewUpdate.setViewVisibility(R.id.play, View.VISIBLE);
							viewUpdate.setViewVisibility(R.id.skip_forw, View.GONE);
							viewUpdate.setViewVisibility(R.id.skip_back, View.GONE);
							break;
						default:
							break;
						}

						// After the switch the artist line is shown in every loaded mode, in the
						// theme's accent color.
						viewUpdate.setViewVisibility(R.id.artist, View.VISIBLE);
						viewUpdate.setTextColor(R.id.artist, ThemeColors.instance.getAccentColor());
					}

					final boolean state = b.getBoolean("isplaying",false);

					// 50 dp in pixels; at density 3.0 this is 150, the side of each button bitmap.
					final int dim = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
					Mode_PlayPause_Button btn = new Mode_PlayPause_Button(context, state, Color.WHITE);
	    			// layout gives the unattached view its bounds so its onDraw sees a dim by dim
	    			// size; each button gets its own bitmap and canvas so the three images stay
	    			// separate.
	    			btn.measure(dim, dim);
	    			btn.layout(0, 0, dim, dim);

	    			wd_bitmap = Bitmap.createBitmap(dim, dim, Bitmap.Config.ARGB_4444);

	    			canvas = new Canvas(wd_bitmap);
	    			btn.draw(canvas);
	    			viewUpdate.setImageViewBitmap(R.id.play, wd_bitmap);
	    			
	    			final Mode_FastRev_Button rv = new Mode_FastRev_Button(context, Color.WHITE);
	   				rv.measure(dim, dim);
	   				rv.layout(0, 0, dim, dim);

	   				wd_bitmap = Bitmap.createBitmap(dim, dim, Bitmap.Config.ARGB_4444);

	   				canvas = new Canvas(wd_bitmap);
	   				rv.draw(canvas);
	   				viewUpdate.setImageViewBitmap(R.id.skip_back, wd_bitmap);

	   				final Mode_FastForw_Button ff = new Mode_FastForw_Button(context, Color.WHITE);
	   				ff.measure(dim, dim);
	   				ff.layout(0, 0, dim, dim);

	   				wd_bitmap = Bitmap.createBitmap(dim, dim, Bitmap.Config.ARGB_4444);

	   				canvas = new Canvas(wd_bitmap);
	   				ff.draw(canvas);
	   				viewUpdate.setImageViewBitmap(R.id.skip_forw, wd_bitmap);

					// The widget body opens the video podcast player or PlayerActivity in modes 0
					// and 1, RadioActivity in mode 2, and the main screen when nothing is loaded
					// or the mode is unknown.
					switch(playingmode){
					
					case 0:	
					case 1:
						if(isloaded){
							viewUpdate.setOnClickPendingIntent(R.id.widget_base, WidgetIntents.instance.createActivityIntent(context, isvideo?VideoPodcastPlayer.class:PlayerActivity.class));
						}else{
							viewUpdate.setOnClickPendingIntent(R.id.widget_base, WidgetIntents.instance.createMainIntent(context));
						}
						break;
					case 2:
						if(isloaded){
							viewUpdate.setOnClickPendingIntent(R.id.widget_base, WidgetIntents.instance.createActivityIntent(context, RadioActivity.class));
						}else{
							viewUpdate.setOnClickPendingIntent(R.id.widget_base, WidgetIntents.instance.createMainIntent(context));
						}
						break;
					default:
						viewUpdate.setOnClickPendingIntent(R.id.widget_base, WidgetIntents.instance.createMainIntent(context));
					}
					// The three buttons carry the same action strings that the wearable commands
					// send to PlaybackService.
					viewUpdate.setOnClickPendingIntent(R.id.play, WidgetIntents.instance.createPendingIntent(context, "zplayer.togglepause", false));
					viewUpdate.setOnClickPendingIntent(R.id.skip_forw, WidgetIntents.instance.createPendingIntent(context, "zplayer.next", false));
					viewUpdate.setOnClickPendingIntent(R.id.skip_back, WidgetIntents.instance.createPendingIntent(context, "zplayer.previous", false));
					
					// Widget ids are updated one at a time, each with its own freshly built
					// RemoteViews.
					widgetManager.updateAppWidget(appWidgetId, viewUpdate);
				}
				
				

			}
		}
	}

	/**
	 * Starts PlaybackService where the platform allows it, then broadcasts "zplayer.servcmd" naming this widget and its ids.
	 * FLAG_RECEIVER_REGISTERED_ONLY limits delivery to receivers registered at runtime.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		Intent startIntent = new Intent(context, PlaybackService.class);
		try {
			context.startService(startIntent);
		} catch (IllegalStateException e) {
			// A background start is refused here; the broadcast below still reaches a running service.
		}
        Intent intent = new Intent("zplayer.servcmd");
        intent.putExtra("zplayer.widgetsays", "zplayer.Widget4b1");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        context.sendBroadcast(intent);
	}
}
