/*
 * Serves the widget list's rows: the platform binds it through the setRemoteAdapter intent, and
 * each request gets a new WidgetListFactory holding that intent.
 */
package app.obdevan.and.zplayer;

import android.content.Intent;
import android.widget.RemoteViewsService;

import app.media.MediaUtils;

public class Widget44extService extends RemoteViewsService {
	@Override
    public void onCreate() {

        super.onCreate();
        MediaUtils.instance.logDebug("onCreate() Widget44extService");
    }
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		MediaUtils.instance.logDebug("onGetViewFactory() Widget44extService");
	    return new WidgetListFactory(this.getApplicationContext(), intent);
	}
}
