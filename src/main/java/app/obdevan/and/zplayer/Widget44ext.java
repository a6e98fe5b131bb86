/*
 * Renders a large now-playing widget from state extras that arrive by broadcast. onUpdate starts
 * PlaybackService where allowed and broadcasts a servcmd command carrying the widget ids. A
 * broadcast with this provider's own action, or with "widgetupdateall", that carries extras
 * rebuilds every placed instance through buildRemoteViews. buildRemoteViews chooses either a
 * status message or a music, podcast or radio layout, and draws the control icons from custom
 * views into bitmaps. bindClickActions then wires the buttons to package-scoped broadcasts and the
 * list rows to a CLICK broadcast, which onReceive forwards as a play-position request; REFRESH
 * makes the list reload.
 */
package app.obdevan.and.zplayer;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;

import albumart.AlbumModel;
import app.media.MediaUtils;
import app.media.ThemeColors;
import app.media.WidgetIntents;
import app.obdevan.customview.Mode_FastForw_Button;
import app.obdevan.customview.Mode_FastRev_Button;
import app.obdevan.customview.Mode_PlayPause_Button;
import app.obdevan.customview.Mode_Repeat_Button;
import app.obdevan.customview.Mode_Shuffle_Button;

public class Widget44ext extends AppWidgetProvider {

	@Override
	public void onReceive(Context cntx, Intent intent) {
		// super runs first so the platform's own widget broadcasts still reach onUpdate and the
		// other callbacks; the custom actions below do nothing for it.
		super.onReceive(cntx, intent);
		String action=intent.getAction();

		switch(action){
		case "app.obdevan.and.zplayer.Widget44ext":
		case "app.obdevan.and.zplayer.widgetupdateall":{
			AppWidgetManager _mgr = AppWidgetManager.getInstance(cntx);
			// Every placed instance of this provider is rebuilt, not only the one that asked.
			int[] _ids = _mgr.getAppWidgetIds(new ComponentName(cntx, Widget44ext.class));
			final Bundle extras = intent.getExtras();
			// Nothing is rebuilt without extras, because buildRemoteViews reads every field from
			// the bundle.
			if(extras!=null){
				int cnt=0;
				for(final int id:_ids){
					// cnt only numbers the log line.
					cnt++;
					MediaUtils.instance.logDebug("4x4E Updating > "+cnt+" > "+extras.getString("what"));
					// Each id gets its own RemoteViews because the list adapter intent and the
					// artwork target both carry that id.
					_mgr.updateAppWidget(id, buildRemoteViews(cntx, id, extras));
				}
			}
			break;
		}

		case "CLICK":
		{
			// -1 when the click carried no ROW extra; the value is forwarded unchanged.
			int row = intent.getIntExtra("ROW", -1);
			Intent i=new Intent("app.obdevan.and.zplayer.playposition");
			i.putExtra("pos", row);
			cntx.sendBroadcast(i);
			break;
		}
		case "REFRESH":
		{
			AppWidgetManager _mgr = AppWidgetManager.getInstance(cntx);
			int[] _ids = _mgr.getAppWidgetIds(new ComponentName(cntx, Widget44ext.class));
			// The collection's factory is told to reload its data, so the rows are rebuilt without
			// rebuilding the whole widget.
			_mgr.notifyAppWidgetViewDataChanged(_ids, R.id.widgetlist);
			break;
		}	

		}
	}

	@Override
	public void onUpdate(Context cntx, AppWidgetManager mgr, int[] ids) {
		// The service is started first, where the platform allows it, so that something is running to receive the command
		// broadcast below.
		try {
			cntx.startService(new Intent(cntx, PlaybackService.class));
		} catch (IllegalStateException e) {
			// A background start is refused here; the broadcast below still reaches a running service.
		}
		Intent i=new Intent("app.obdevan.and.zplayer.servcmd");
		// widgetsays carries this provider's own action string, the one handled in onReceive.
		i.putExtra("widgetsays", "app.obdevan.and.zplayer.Widget44ext");
		i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		// Only receivers registered at runtime get this broadcast; receivers declared in the
		// manifest do not.
		i.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
		cntx.sendBroadcast(i);
		super.onUpdate(cntx, mgr, ids);
	}

	// whatplaying: 0 = music, 1 = podcast, 2 = radio
	private void bindClickActions(Context cntx, RemoteViews rm, boolean playing, int whatplaying){
		// Only the whole-widget tap (lin1) depends on mode. While playing it opens PlayerActivity,
		// or RadioActivity for mode 2, and otherwise the main intent; modes 0 and 1 behave the
		// same, and unknown modes use the main intent.
		switch(whatplaying){
		case 0:{
			if(playing){
				rm.setOnClickPendingIntent(R.id.lin1, 
						WidgetIntents.instance.createActivityIntent(cntx, PlayerActivity.class));
			}else{
				rm.setOnClickPendingIntent(R.id.lin1, 
						WidgetIntents.instance.createMainIntent(cntx));
			}

			break;
		}
		case 1:{

			if(playing){
				rm.setOnClickPendingIntent(R.id.lin1, 
						WidgetIntents.instance.createActivityIntent(cntx, PlayerActivity.class));
			}else{
				rm.setOnClickPendingIntent(R.id.lin1, 
						WidgetIntents.instance.createMainIntent(cntx));
			}

			break;
		}
		case 2:{
			if(playing){
				rm.setOnClickPendingIntent(R.id.lin1, 
						WidgetIntents.instance.createActivityIntent(cntx, RadioActivity.class));
			}else{
				rm.setOnClickPendingIntent(R.id.lin1, 
						WidgetIntents.instance.createMainIntent(cntx));
			}

			break;
		}
		default:{
			rm.setOnClickPendingIntent(R.id.lin1, 
					WidgetIntents.instance.createMainIntent(cntx));
			break;
		}
		}

		// All of these use request code 0, but they stay distinct PendingIntents because their
		// actions differ; setPackage keeps each broadcast inside this app.
		rm.setOnClickPendingIntent(R.id.play, 
				PendingIntent.getBroadcast(cntx, 0, new Intent("app.obdevan.and.zplayer.togglepause").setPackage(cntx.getPackageName()), PendingIntent.FLAG_IMMUTABLE));

		rm.setOnClickPendingIntent(R.id.skip_forw, 
				PendingIntent.getBroadcast(cntx, 0, new Intent("app.obdevan.and.zplayer.next").setPackage(cntx.getPackageName()), PendingIntent.FLAG_IMMUTABLE));

		rm.setOnClickPendingIntent(R.id.skip_back, 
				PendingIntent.getBroadcast(cntx, 0, new Intent("app.obdevan.and.zplayer.previous").setPackage(cntx.getPackageName()), PendingIntent.FLAG_IMMUTABLE));

		rm.setOnClickPendingIntent(R.id.repeat, 
				PendingIntent.getBroadcast(cntx, 0, new Intent("app.obdevan.and.zplayer.cyclerepeat").setPackage(cntx.getPackageName()), PendingIntent.FLAG_IMMUTABLE));

		rm.setOnClickPendingIntent(R.id.shuffle, 
				PendingIntent.getBroadcast(cntx, 0, new Intent("app.obdevan.and.zplayer.toggleshuffle").setPackage(cntx.getPackageName()), PendingIntent.FLAG_IMMUTABLE));


		// The template targets this provider, so list row clicks come back as CLICK in onReceive.
		Intent p_i = new Intent(cntx, Widget44ext.class);
		p_i.setAction("CLICK");
		// FLAG_UPDATE_CURRENT keeps this template current. It is mutable because each list row
		// supplies its own ROW extra, which is merged in on click.
		PendingIntent pIntent = PendingIntent.getBroadcast(cntx, 0, p_i,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
		rm.setPendingIntentTemplate(R.id.widgetlist, pIntent);


	}

	private RemoteViews buildRemoteViews(Context cntx, int appWidgetId,Bundle extras){
		// The views are inflated fresh on each update, so anything one mode hides, such as the
		// skip buttons, returns to the layout default on the next update.
		RemoteViews rm=new RemoteViews(cntx.getPackageName(), R.layout.widget44ext);
		rm.setViewVisibility(R.id.widgetlist, View.VISIBLE);

		String track=null;
		String artist=null;
		long albumid=-1;
		String msg=null;
		boolean isPlaying=false;
		boolean isPrepared=false;
		int whatplaying;
		int shuffle;
		int repeat;

		// Of the "what" values, only "playerclosed" changes what is shown.
		String currentAction=extras.getString("what");
		isPrepared=extras.getBoolean("isprepared", false);
		// A missing playingmode counts as music (0).
		whatplaying=extras.getInt("playingmode", 0);

		// 80dp in pixels, used as the artwork size; for example, at density 2.0 this is 160 px.
		int img_res=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,cntx.getResources().getDisplayMetrics());

		// A 1x1 bitmap filled with translucent black, stretched by the ImageView into the
		// backdrop; the alpha comes from the theme threshold.
		Bitmap b=Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
		Canvas c=new Canvas(b);
		// The theme threshold becomes the alpha (0 to 255), so a higher value gives a darker
		// backdrop.
		c.drawColor(Color.argb(ThemeColors.instance.getThreshold(), 0, 0, 0));
		rm.setImageViewBitmap(R.id.widgetback, b);

		String state = Environment.getExternalStorageState();
		// Messages take precedence in order: storage unavailable, then player not prepared, then
		// player closed.
		if ((state.equals(Environment.MEDIA_SHARED)) || (state.equals(Environment.MEDIA_UNMOUNTED) || (state.equals(Environment.MEDIA_REMOVED)))) {
			msg = cntx.getString(R.string.media_card_is_not_accessible);
		} else if (!isPrepared) {
			msg = cntx.getString(R.string.empty_playlist);
		} else {
			if("app.obdevan.and.zplayer.playerclosed".equals(currentAction)){
				msg="Launch ZPlayer";
			}
		}

		// With a message, the artwork and the control row are hidden and the text goes into the
		// track line.
		if(msg!=null){
			rm.setTextViewText(R.id.track, msg);
			rm.setViewVisibility(R.id.img, View.GONE);
			rm.setImageViewResource(R.id.img,R.drawable.nothumb);
			rm.setViewVisibility(R.id.widgetbuttons, View.GONE);
		}else{
			// Only modes 0 and 1 load artwork; mode 2 loads none, and an unknown mode sets no
			// text.
			switch(whatplaying){
			case 0:{
				// Only music mode attaches the list's remote adapter below, so the list has no
				// adapter in the other modes.
				track=extras.getString("track");
				artist=extras.getString("artist").toUpperCase();
				
				rm.setTextViewText(R.id.track, track);
				rm.setTextViewText(R.id.artist, artist);
				
				albumid=extras.getLong("albumid",-1);
				// The Glide load finishes asynchronously; its target gets the size, these views,
				// the manager and this widget's id.
				Glide.with(cntx).asBitmap().load(new AlbumModel(albumid)).centerCrop().error(R.drawable.nothumb)
						.into(new ArtworkTarget(img_res, rm, AppWidgetManager.getInstance(cntx), new int[]{appWidgetId}));



				// Set up the intent that starts the Widget44extService, which will
				// provide the views for this collection.
				Intent intent = new Intent(cntx, Widget44extService.class);
				// Add the app widget ID to the intent extras.
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				// Set up the RemoteViews object to use a RemoteViews adapter. 
				// This adapter connects
				// to a RemoteViewsService  through the specified intent.
				rm.setRemoteAdapter(R.id.widgetlist, intent);
				break;
			}

			case 1:{
				track=extras.getString("podcastname");
				artist=extras.getString("podcastartist");
				rm.setTextViewText(R.id.track, track);
				rm.setTextViewText(R.id.artist, artist);

				// Podcast mode keeps only the play/pause control visible.
				rm.setViewVisibility(R.id.skip_forw, View.INVISIBLE);
				rm.setViewVisibility(R.id.skip_back, View.INVISIBLE);
				rm.setViewVisibility(R.id.repeat, View.INVISIBLE);
				rm.setViewVisibility(R.id.shuffle, View.INVISIBLE);
				String imgsrc=extras.getString("podcastimg");
				Glide.with(cntx).asBitmap().load(imgsrc).centerCrop().error(R.drawable.nothumb)
						.into(new ArtworkTarget(img_res, rm, AppWidgetManager.getInstance(cntx), new int[]{appWidgetId}));
				break;
			}

			case 2:{
				track=extras.getString("radiosong");
				artist=extras.getString("radiochannel");
				// With no song title, the channel name moves to the main line and "ZPlayer" fills
				// the second line.
				if((track==null)||(track.length()<1)){
					track=artist;
					artist="ZPlayer";
				}
				rm.setTextViewText(R.id.track, track);

				rm.setTextViewText(R.id.artist, artist);

				rm.setViewVisibility(R.id.skip_forw, View.INVISIBLE);
				rm.setViewVisibility(R.id.skip_back, View.INVISIBLE);
				rm.setViewVisibility(R.id.repeat, View.INVISIBLE);
				rm.setViewVisibility(R.id.shuffle, View.INVISIBLE);

				break;
			}
			}


			// The accent colour is applied only when content, not a message, is shown.
			rm.setTextColor(R.id.artist, ThemeColors.instance.getAccentColor());
			rm.setViewVisibility(R.id.artist, View.VISIBLE);

		}


		isPlaying=extras.getBoolean("isplaying", false);
		// A missing extra reads as 0 for both modes.
		shuffle=extras.getInt("shufflemode");
		repeat=extras.getInt("repeatmode");

		
		int icon_res=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43,cntx.getResources().getDisplayMetrics());

		// A detached view has no size until it is measured and laid out; these steps give it the
		// icon size so its drawing fills the bitmap.
		Mode_PlayPause_Button pp=new Mode_PlayPause_Button(cntx, isPlaying, Color.WHITE);
		pp.measure(icon_res, icon_res);
		pp.layout(0, 0, icon_res, icon_res);
		b=Bitmap.createBitmap(icon_res, icon_res, Bitmap.Config.ARGB_4444);
		c=new Canvas(b);
		pp.draw(c);
		rm.setImageViewBitmap(R.id.play, b);

		Mode_FastRev_Button fr=new Mode_FastRev_Button(cntx, Color.WHITE);
		fr.measure(icon_res, icon_res);
		fr.layout(0, 0, icon_res, icon_res);
		b=Bitmap.createBitmap(icon_res, icon_res, Bitmap.Config.ARGB_4444);
		c=new Canvas(b);
		fr.draw(c);
		rm.setImageViewBitmap(R.id.skip_back, b);

		Mode_FastForw_Button ff=new Mode_FastForw_Button(cntx,Color.WHITE);
		ff.measure(icon_res, icon_res);
		ff.layout(0, 0, icon_res, icon_res);
		b=Bitmap.createBitmap(icon_res, icon_res, Bitmap.Config.ARGB_4444);
		c=new Canvas(b);
		ff.draw(c);
		rm.setImageViewBitmap(R.id.skip_forw, b);

		// The repeat and shuffle icons take the current mode values, so they show the state as it
		// was broadcast.
		Mode_Repeat_Button r=new Mode_Repeat_Button(cntx, repeat,Color.WHITE);
		r.measure(icon_res, icon_res);
		r.layout(0, 0, icon_res, icon_res);
		b=Bitmap.createBitmap(icon_res, icon_res, Bitmap.Config.ARGB_8888);
		c=new Canvas(b);
		r.draw(c);
		rm.setImageViewBitmap(R.id.repeat, b);

		Mode_Shuffle_Button sh=new Mode_Shuffle_Button(cntx, shuffle, Color.WHITE);
		sh.measure(icon_res, icon_res);
		sh.layout(0, 0, icon_res, icon_res);
		b=Bitmap.createBitmap(icon_res, icon_res, Bitmap.Config.ARGB_8888);
		c=new Canvas(b);
		sh.draw(c);
		rm.setImageViewBitmap(R.id.shuffle, b);

		// The click wiring is added last, to the same views object that is returned.
		bindClickActions(cntx, rm, isPlaying, whatplaying);
		return rm;

	}
}
