package app.obdevan.and.zplayer;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;
import java.util.List;

import app.library.Playable;

/**
 * Rows of the Widget44ext list: the play queue of the running PlaybackService, a title and an
 * artist per row. Each row's fill-in intent carries its position as ROW, which the widget's CLICK
 * template turns into a playposition broadcast.
 */
final class WidgetListFactory implements RemoteViewsService.RemoteViewsFactory, ServiceConnection {

	private final Context context;
	private final int appWidgetId;
	private final List<Playable> rows = new ArrayList<>();
	private PlaybackService service;

	WidgetListFactory(Context context, Intent intent) {
		this.context = context;
		this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	}

	@Override
	public void onCreate() {
		// Flag 0: the list reads the queue of a running service and never starts one itself.
		context.bindService(new Intent(context, PlaybackService.class), this, 0);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		service = ((PlaybackService.LocalBinder) binder).getService();
		AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetId, R.id.widgetlist);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		service = null;
	}

	@Override
	public void onDataSetChanged() {
		// The queue is copied, so the rows stay as they were until the next refresh.
		rows.clear();
		PlaybackService s = service;
		if (s != null) rows.addAll(s.getQueue());
	}

	@Override
	public void onDestroy() {
		rows.clear();
		context.unbindService(this);
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public RemoteViews getViewAt(int position) {
		Playable item = rows.get(position);
		RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget44ext_row);
		row.setTextViewText(R.id.track, item.getTitle());
		row.setTextViewText(R.id.artist, item.getArtist());
		row.setOnClickFillInIntent(R.id.widgetrow, new Intent().putExtra("ROW", position));
		return row;
	}

	@Override
	public RemoteViews getLoadingView() {
		// null asks the host for its default loading row.
		return null;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
}
