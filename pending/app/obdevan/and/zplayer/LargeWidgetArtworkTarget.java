/*
 * Shows loaded artwork on home-screen widgets. f puts the given bitmap into the img view and
 * pushes the views to every id in ids with a partial update. d instead draws a placeholder of the
 * stored size from the error drawable, and k changes nothing.
 */
package app.obdevan.and.zplayer;

import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import app.media.WidgetUpdater;

import u2.c_2;

import v2.d_2;

final class LargeWidgetArtworkTarget extends c_2<Bitmap> {
  final int[] ids;
  final int size;
  final RemoteViews views;
  final AppWidgetManager manager;

  LargeWidgetArtworkTarget(int s, RemoteViews v, AppWidgetManager m, int[] ids) {
    // The one size s goes to the superclass twice and is also kept for the placeholder that d
    // builds.
    super(s, s);
    this.size = s;
    this.views = v;
    this.manager = m;
    this.ids = ids;
  }

  @Override
  public void f(Bitmap resource, d_2<? super Bitmap> transition) {
    views.setImageViewBitmap(R.id.img, resource);
    manager.partiallyUpdateAppWidget(ids, views);
  }

  @Override
  public void k(Drawable placeholder) {}

  @Override
  public void d(Drawable errorDrawable) {
    views.setImageViewBitmap(R.id.img, WidgetUpdater.companion.createPlaceholder(this.size, errorDrawable));
    try {
      // Any exception from pushing the placeholder is dropped, so d never throws from this call.
      manager.partiallyUpdateAppWidget(ids, views);
    } catch (Exception e) {}
  }
}
