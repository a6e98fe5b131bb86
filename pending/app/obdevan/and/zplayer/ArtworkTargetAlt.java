/*
 * Holds a widget's RemoteViews, its AppWidgetManager and the target widget ids, and writes bitmaps
 * into R.id.img, pushing each change with a partial update. The constructor size goes to the
 * superclass as both width and height and is reused to render the placeholder drawable at that
 * square size.
 */
package app.obdevan.and.zplayer;

import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import app.media.WidgetUpdater;

import u2.c_2;

import v2.d_2;

public final class ArtworkTargetAlt extends c_2<Bitmap> {
    private final AppWidgetManager manager;
    private final int size;
    private final RemoteViews views;
    private final int[] ids;

    ArtworkTargetAlt(int size, RemoteViews views, AppWidgetManager manager, int[] ids) {
        super(size, size);
        this.size = size;
        this.views = views;
        this.manager = manager;
        this.ids = ids;

    }

    @Override
    public void k(Drawable placeholder) {

    }

    @Override
    public void d(Drawable placeholder) {
        views.setImageViewBitmap(R.id.img, WidgetUpdater.Companion.drawableToBitmap(size, placeholder));
        // A failed update is dropped here, while the same call in f lets exceptions through.
        try {
            manager.partiallyUpdateAppWidget(ids, views);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void f(Bitmap resource, d_2<? super Bitmap> transition) {
        views.setImageViewBitmap(R.id.img, resource);
        manager.partiallyUpdateAppWidget(ids, views);
    }
}
