/*
 * Pushes a square image into the img view of a shared RemoteViews and sends a partial update to
 * the stored widget ids. The constructor passes size as both dimensions to the base class. One
 * callback converts a Drawable, one sets a ready Bitmap, and k does nothing.
 */
package app.obdevan.and.zplayer;

import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import app.media.WidgetUpdater;

import u2.c_2;

import v2.d_2;

final class AlbumArtTarget extends c_2<Bitmap> {

  final int size;
  final RemoteViews views;
  final AppWidgetManager manager;
  final int[] ids;

  AlbumArtTarget(int size, RemoteViews views, AppWidgetManager manager, int[] ids) {
    super(size, size);
    this.size = size;
    this.views = views;
    this.manager = manager;
    this.ids = ids;
  }

  @Override
  public void k(Drawable drawable) {
  }

  @Override
  public void d(Drawable drawable) {
    // The Drawable is turned into a Bitmap through WidgetUpdater at the target size, because
    // setImageViewBitmap accepts only a Bitmap.
    views.setImageViewBitmap(R.id.img, WidgetUpdater.Companion.toBitmap(size, drawable));
    try {
      // A partial update changes only the img view and keeps the rest of the widget as it is.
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
