package app.obdevan.and.zplayer;

import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import app.media.WidgetUpdater;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Glide target that puts the loaded bitmap into a widget image (R.id.img unless another view is
 * named) at a fixed square size. Every widget that loads artwork uses this one target.
 */
public final class ArtworkTarget extends CustomTarget<Bitmap> {

    private final AppWidgetManager manager;
    private final int size;
    private final RemoteViews views;
    private final int[] ids;
    private final int viewId;

    ArtworkTarget(int size, RemoteViews views, AppWidgetManager manager, int[] ids) {
        this(size, views, manager, ids, R.id.img);
    }

    ArtworkTarget(int size, RemoteViews views, AppWidgetManager manager, int[] ids, int viewId) {
        // The size is passed for both dimensions, so the request is square.
        super(size, size);
        this.size = size;
        this.views = views;
        this.manager = manager;
        this.ids = ids;
        this.viewId = viewId;
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        // The widget holds its own copy of the bitmap, so there is no view to clear here.
    }

    @Override
    public void onLoadFailed(Drawable placeholder) {
        // RemoteViews here carries a bitmap, so the placeholder drawable is rasterised at the
        // target size first.
        views.setImageViewBitmap(viewId, WidgetUpdater.companion.drawableToBitmap(size, placeholder));
        try {
            // Update failures are dropped for the placeholder. In onResourceReady they propagate.
            manager.partiallyUpdateAppWidget(ids, views);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        views.setImageViewBitmap(viewId, resource);
        manager.partiallyUpdateAppWidget(ids, views);
    }


}
