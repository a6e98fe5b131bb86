package app.obdevan.and.zplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;
import com.squareup.picasso.Target;

import albumart.AlbumModel;
import albumart.ArtworkModel;

/**
 * The image loader of the older screens: one Picasso for the app, made by MediaActivity.onCreate.
 */
final class AlbumArtCache {
	static Picasso imageLoader;

	private AlbumArtCache() {}

	static void init(Context context) {
		if (imageLoader == null) imageLoader = new Picasso.Builder(context.getApplicationContext())
				.addRequestHandler(new LibraryArtHandler(context.getApplicationContext())).build();
	}

	/** Loads the cover of album albumId, sized and through options, into target. */
	static void loadAlbumArt(int albumId, Target target, int width, int height, ImageLoadOptions options) {
		imageLoader.load(Uri.fromParts("album", String.valueOf(albumId), null)).resize(width, height).centerCrop()
				.transform(options).into(target);
	}

	/** Loads the artist's picture, sized and through options, into target. */
	static void loadArtistImage(String artist, Target target, int width, int height, ImageLoadOptions options) {
		imageLoader.load(Uri.fromParts("artist", artist, null)).resize(width, height).centerCrop()
				.transform(options).into(target);
	}

	/**
	 * Serves album:ID and artist:NAME from the library's own artwork (Glide's AlbumModel and
	 * ArtworkModel loaders), so the older screens show the covers and pictures the others do.
	 */
	static final class LibraryArtHandler extends RequestHandler {
		private final Context context;

		LibraryArtHandler(Context context) {
			this.context = context;
		}

		@Override
		public boolean canHandleRequest(Request data) {
			return "album".equals(data.uri.getScheme()) || "artist".equals(data.uri.getScheme());
		}

		@Override
		public Result load(Request request, int networkPolicy) throws java.io.IOException {
			String part = request.uri.getSchemeSpecificPart();
			Object model = "album".equals(request.uri.getScheme()) ? new AlbumModel(Long.parseLong(part)) : new ArtworkModel(part);
			FutureTarget<Bitmap> future = Glide.with(context).asBitmap().load(model).submit();
			try {
				Bitmap art = future.get();
				// Picasso recycles the bitmap it resizes: it gets a copy, never the one Glide caches.
				return new Result(art.copy(Bitmap.Config.ARGB_8888, false), Picasso.LoadedFrom.DISK);
			} catch (Exception e) {
				throw new java.io.IOException(e);
			} finally {
				Glide.with(context).clear(future);
			}
		}
	}
}
