package app.obdevan.and.zplayer;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Supplies the row factory for the widget list; the intent carries the widget id set by
 * Widget44ext.
 */
public class Widget44extService extends RemoteViewsService {
	@Override
    public void onCreate() {

        super.onCreate();
        AppLog.log("onCreate() Widget44extService");
    }
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		AppLog.log("onGetViewFactory() Widget44extService");
	    return new WidgetListFactory(this.getApplicationContext(), intent);
	}
}
