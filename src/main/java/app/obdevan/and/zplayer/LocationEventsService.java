/*
 * An Android service whose onCreate gathers state for fetching metro-area events: a day stamp, the
 * default shared preferences, an event DAO from the app database, a 90 dp search radius in pixels
 * and a saved metro area id. The constructor fixes key strings and a default metro area, which
 * onCreate then replaces with the stored preference. onBind throws, so clients cannot bind to it.
 */
package app.obdevan.and.zplayer;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.TypedValue;

import app.obdevan.and.zplayer.db.AppDatabase;

import app.database.RadioStationDao;

import app.media.SongkickApi;

import java.util.Calendar;

public final class LocationEventsService extends Service
{
    @Override
    public void onCreate()
    {
        Calendar calendar = Calendar.getInstance();
        // day of year plus year
        lastSyncDay = (long)(calendar.get(Calendar.DAY_OF_YEAR) + calendar.get(Calendar.YEAR));
        // Application context is used so the preferences and database handles do not hold this
        // service.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        eventDao = AppDatabase.Companion.getDatabase(getApplicationContext()).getSongKickEventDao();
        // 90 dp in pixels; at density 2 that is 180.
        searchRadius = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90.0f, getResources().getDisplayMetrics());

        // getString returns null when "sk_metroareaID" is absent, so the constructor's default is
        // overwritten with null in that case.
        metroAreaId = prefs.getString("sk_metroareaID", null);
    }

    @Override
    public void onDestroy()
    {
    }

    private final String timestampKey;
    private final String eventsKey;
    private String metroAreaId;
    private final SongkickApi parser;
    private int searchRadius;
    private RadioStationDao eventDao;
    private final String displayNameKey;
    private final String locationKey;
    private final String startKey;
    private final String cityKey;
    private final String dateKey;
    private SharedPreferences prefs;
    private long lastSyncDay;

    public LocationEventsService()
    {
        this.timestampKey = "TIMESTAMP";
        this.eventsKey = "SK_METROAREAEVENTS";
        // Only a starting value; onCreate always reassigns metroAreaId from preferences.
        this.metroAreaId = "san diego";
        this.parser = new SongkickApi();
        this.displayNameKey = "displayName";
        this.startKey = "start";
        this.locationKey = "location";
        this.cityKey = "city";
        this.dateKey = "date";
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
