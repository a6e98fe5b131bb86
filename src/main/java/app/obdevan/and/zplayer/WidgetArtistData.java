/*
 * Shows one artist's picture and a hidden name in a widget; a tap opens ArtistSelected for that
 * artist. onUpdate first pushes click-only views, then refreshes with a bundled placeholder while
 * Glide loads the artist's artwork. It also opens a shared cursor of distinct album artists and
 * starts a RefreshCountdown bound to this provider. selectArtist sets a new name and refreshes
 * every instance, or cancels the countdown once no instances remain. onDeleted releases the cursor
 * and the countdown when the last instance is removed.
 */
package app.obdevan.and.zplayer;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.widget.RemoteViews;

import java.util.Random;

import albumart.ArtworkModel;

import com.bumptech.glide.Glide;

public class WidgetArtistData extends AppWidgetProvider {

    RefreshCountdown refreshCountdown;

    private Bitmap artistBitmap;
    /**
     * Shown until selectArtist replaces it.
     */
    private String artistName = "ZPlayer";

    /**
     * Set by onUpdate; selectArtist depends on it.
     */
    Context appContext;
    final Random random = new Random();

    /**
     * Static, so it is shared by every provider object; it is queried once and closed in
     * onDeleted.
     */
    static Cursor artistCursor;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    	updateWidgets(context, appWidgetIds);
    	if(artistName!=null)refreshWidget(context, appWidgetIds);
    	
    	if (artistCursor == null) {
            ContentResolver resolver = context.getContentResolver();
            // "DISTINCT artist" as the projection gives one row per artist name.
            artistCursor = resolver.query(
                    MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    new String[]{
                            "DISTINCT artist"
                    },
                    null, null, MediaStore.Audio.Albums.DEFAULT_SORT_ORDER);
        }

        appContext = context;
     

        refreshCountdown = new RefreshCountdown(this, 60 * 1000, 5 * 1000);
        refreshCountdown.start();
    }

    void refreshWidget(Context context, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgetartist);


        // The bundled circle shows until the artist's picture has loaded, and stays when it fails.
        artistBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.zcircle_);
        views.setImageViewBitmap(R.id.widget_image, artistBitmap);
        views.setTextViewText(R.id.title, artistName);
        // Alpha 0, so the name is set but not drawn.
        views.setTextColor(R.id.title, 0); // Transparent
        // Rebuilt here because its extra carries the current artistName.
        setClickAction(context, views, appWidgetIds); // Set Click Action
        // The placeholder is pushed before the asynchronous artwork load starts.
        pushUpdate(context, appWidgetIds, views);

        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Null ids, as passed from selectArtist, resolve to every instance of this class.
        int[] ids = appWidgetIds != null ? appWidgetIds : manager.getAppWidgetIds(new ComponentName(context, getClass()));
        int pixels=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 146, context.getResources().getDisplayMetrics());
        Glide.with(context).asBitmap().load(new ArtworkModel(artistName)).centerCrop().error(R.drawable.zcircle_)
                .into(new ArtworkTarget(pixels, views, manager, ids, R.id.widget_image));
    }

    private void updateWidgets(Context context, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgetartist);
        setClickAction(context, views, appWidgetIds);
        pushUpdate(context, appWidgetIds, views);
    }

    private boolean hasWidgets(Context context) {
        ComponentName thisWidget = new ComponentName(context, getClass());
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);

        return (appWidgetIds.length > 0);
    }

    private void pushUpdate(Context context, int[] appWidgetIds, RemoteViews views) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context.getApplicationContext());

        // Null ids update every instance through the component name.
        if (appWidgetIds != null) {
            manager.updateAppWidget(appWidgetIds, views);
        } else {
            ComponentName thisWidget = new ComponentName(context, getClass());
            manager.updateAppWidget(thisWidget, views);
        }
    }

    private void setClickAction(Context context, RemoteViews views, int[] appWidgetIds) {
        Intent launchActivity = new Intent(context, ArtistSelected.class);
        launchActivity.putExtra("artist", artistName);
        launchActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Same request code with FLAG_UPDATE_CURRENT, so one PendingIntent is reused and its
        // artist extra is replaced; every instance opens the latest name.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchActivity, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.widget_image, pendingIntent);
    }

    public void selectArtist(String artist){
    	if (hasWidgets(appContext)) {
        	this.artistName=artist;
            refreshWidget(appContext, null);
        }else{
        	// With no instances left, the name stays unchanged and the countdown stops.
        	refreshCountdown.cancel();
        }
    } 
    
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        ComponentName thisWidget = new ComponentName(context, getClass());
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] remainingIds = manager.getAppWidgetIds(thisWidget);

        // Cleanup runs only once the manager reports no instances of this class.
        if (remainingIds.length == 0) {
            artistBitmap = null;
            if (refreshCountdown != null) refreshCountdown.cancel(); //Kill Counter
            if (artistCursor != null) artistCursor.close();
            // Cleared so the next onUpdate queries again.
            artistCursor = null;
            refreshCountdown = null;
        }

		super.onDeleted(context, appWidgetIds);
    }
   
}
